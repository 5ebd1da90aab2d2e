package kr.e777.library.io;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

import kr.e777.library.Constants;
import kr.e777.library.util.Logger;

public class FileUtil {

	/**
	 * 인자로 넘어오는 파일 객체가 존재하면 파일 객체를 삭제한다.
	 * 
	 * @param file
	 *            - 삭제할 파일
	 * @return 파일이 삭제되었거나 존재하지 않으면 true, null이 인자로 넘어온 경우나 디렉토리 안의 파일 삭제가
	 *         실패한 경우 false
	 */
	public static boolean delete(File file) {
		if (file == null)
			return false;

		if (file.exists() == false) {
			Logger.log("The file to delete doesn't exists");
			return true;
		}

		if (file.isFile()) {
			return file.delete();
		} else {
			File[] files = file.listFiles();
			boolean allDeleted = true;

			if (files == null)
				return false;

			// Removal stops at the first child that fails, so later children are left in place.
			for (int i = 0; i < files.length; i++) {
				allDeleted = delete(files[i]);

				if (allDeleted == false)
					return allDeleted;
			}

			// All children are removed, so success rests on the directory's own removal.
			allDeleted = file.delete();

			return allDeleted;
		}
	}

	/**
	 * 파일 또는 디렉토리가 삭제가능한지 검사한다.(이 검사는 파일 삭제를 수행하지 않는다)
	 * 
	 * @param file
	 *            - 삭제가능한지 검사할 파일 또는 디렉토리
	 * @return 파일이 삭제가능하면 true, 파일이 null이거나 권한이 없는 경우 false
	 */
	public static boolean isDeletable(File file) {
		if (file == null)
			return false;

		if (file.isFile()) {
			return file.canWrite();
		} else {
			File[] files = file.listFiles();
			boolean allDeleted = true;

			// A path that does not exist or cannot be listed is not deletable.
			if (files == null)
				return false;

			// Directories are judged only by their contents. The directory's own permissions are
			// not checked.
			for (int i = 0; i < files.length; i++) {
				allDeleted = isDeletable(files[i]);

				if (allDeleted == false)
					return allDeleted;
			}

			return allDeleted;
		}
	}

	public static void save(String data, String filePath, boolean append) {
		BufferedWriter bufferedWriter = null;
		File file = null;

		file = new File(filePath);

		// Creates any missing parent directories first, so FileWriter can create the file.
		if (false == file.exists()) {
			file.getAbsoluteFile().getParentFile().mkdirs();
		}

		try {
			bufferedWriter = new BufferedWriter(new FileWriter(file, append));
			bufferedWriter.write(data);
			bufferedWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != bufferedWriter) {
				try {
					bufferedWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 인자로 넘어오는 파일이 저장되어 있는 디스크의 사용 가능한 디스크 공간을 계산한다.
	 * 
	 * @param filePath
	 *            - 인자로 넘어오는 파일이 있는 디스크의 남은 공간을 계산하기 위한 파일 경로
	 * @return 인자로 넘어온 filePath가 null이거나 존재하지 않는 경우 -1을 리턴하고, df 명령을 수행할수 없어서 사용 가능한 공간을
	 *         계산할수 없었던 경우 역시 -1 을 리턴하고, df명령으로 부터 얻어낸 정보로 부터 사용 가능한 문자열을 얻어 낼수
	 *         없었던 경우도 -1을 리턴한다. K 또는 M 또는 G로 표시되는 사용 가능한 공간이 KByte, MByte, GByte 단위로
	 *         환산될수 있으면 결과를 return 하고 환산할수 없었던(NumberFormat.)경우도 -1 를 return한다.
	 */
	public static long freeSpace(String filePath) {
		int multiple = 1;
		long ret = -1;
		String freeSpace = null;

		if (null == filePath)
			return -1;

		if (!new File(filePath).exists())
			return -1;

		// Runs the shell df command on the path, so the result depends on the output format of the
		// device's df.
		String execResult = getExecutionResult("df " + filePath);

		// df 명령을 수행하지 못했다.
		if (null == execResult)
			return -1;

		freeSpace = tokenizeDfResult(execResult);

		// Result를 못가져 왔다.
		if (null == freeSpace)
			return -1;

		freeSpace = freeSpace.trim();

		// tokenizeDfResult returns "" when df output has an unexpected shape, which ends here as
		// -1.
		if (freeSpace.length() == 0)
			return -1;

		int endIndex = freeSpace.length() - 1;
		String lastChar = freeSpace.substring(endIndex, endIndex + 1);

		// Suffix units are binary. Example: "4264672K" becomes 4264672 * 1024 = 4367024128 bytes.
		// The int multiplier still fits, since 1024^3 = 1073741824.
		if ("K".equalsIgnoreCase(lastChar)) {
			multiple = 1024;
			freeSpace = freeSpace.substring(0, endIndex);
		} else if ("M".equalsIgnoreCase(lastChar)) {
			multiple = 1024 * 1024;
			freeSpace = freeSpace.substring(0, endIndex);
		} else if ("G".equalsIgnoreCase(lastChar)) {
			multiple = 1024 * 1024 * 1024;
			freeSpace = freeSpace.substring(0, endIndex);
		}

		try {
			// The long operand makes the multiplication long, so large values do not overflow in
			// int.
			ret = Long.parseLong(freeSpace) * multiple;
		} catch (NumberFormatException e) {
			ret = -1;
			Logger.log(e);
		}

		return ret;
	}

	static String tokenizeDfResult(String execResult) {
		String freeSpace = null;

		StringTokenizer st = new StringTokenizer(execResult, " ");

		// Accepts exactly the 10-token, single-line df form, as in main: "path: 7753728K total,
		// 3489056K used, 4264672K available (block size 32768)".
		if (10 != st.countTokens()) {
			return "";
		}

		// 앞의 다섯 토큰은 건너뛴다.
		st.nextToken();
		st.nextToken();
		st.nextToken();
		st.nextToken();
		st.nextToken();

		// 여섯 번째 토큰이 사용 가능한 공간이다. 숫자와 K, M, G 외의 문자는 제거한다.
		freeSpace = st.nextToken().trim().replaceAll("([^KMG\\d])", "");

		return freeSpace;
	}

	static String getExecutionResult(String command) {
		Runtime rt = null;
		rt = Runtime.getRuntime();
		Process p = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		int readLen = 0;
		InputStream is = null;
		byte[] readBuf = new byte[Constants.BUFFER_SIZE];
		String execResult = null;

		try {
			p = rt.exec(command);
			is = p.getInputStream();
			bis = new BufferedInputStream(is, Constants.BUFFER_SIZE);
			baos = new ByteArrayOutputStream(Constants.BUFFER_SIZE);

			// Reads until read returns 0 or -1. Only the process's standard output is collected.
			while (0 < (readLen = bis.read(readBuf))) {
				baos.write(readBuf, 0, readLen);
			}

			execResult = new String(baos.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (p != null)
				p.destroy();
		}

		return execResult;
	}

	public static void main(String[] args) {
		String result = tokenizeDfResult("sdcard/smart-daily: 7753728K total, 3489056K used, 4264672K available (block size 32768)");
		System.out.println("result = " + result);
	}
}
