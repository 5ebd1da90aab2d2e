package kr.e777.library.io;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kr.e777.library.util.Logger;

public class IOUtil {
	/**
	 * SDCard의 Writable 여부를 판단한다.
	 * @return		/sdcard 에 쓸 수 있으면 true, 아니면 false
	 */
	public static boolean isSDCardWritable() {
		// Checks the fixed path /sdcard rather than the directory reported by Environment.
		return new File("/sdcard").canWrite();
	}
	
	
	/**
	 * SDCard 가 Mount되어 있는지의 여부를 체크한다.
	 * 
	 * @param bReadWrite	SDCard가 write 가능한 상태여야 하면 true, Read 가능한 상태로 충분하면 false로 지정. 
	 * @return				bReadWrite가 true일 경우 SDCard가 write가능한 상태일 때만 true, bReadWrite가 false일 경우
	 *						Read가 가능한 상태만 되어도 true 리턴
	 */
	public static boolean isSDCardMounted( boolean bReadWrite) {
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();
		
		// We can read the media, and write it if the directory is writable
		if( Environment.MEDIA_MOUNTED.equals( state)) {
			mExternalStorageAvailable = true;
			// With bReadWrite false, writability is not checked, because only availability is
			// returned.
			mExternalStorageWriteable = bReadWrite && isSDCardWritable();
		}
		
		// We can only read the media
		else if( Environment.MEDIA_MOUNTED_READ_ONLY.equals( state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} 
		
		// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write 
		else {
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		
		// Example: a read-only mount gives true for bReadWrite false and false for bReadWrite
		// true.
		return bReadWrite ? mExternalStorageWriteable : mExternalStorageAvailable;
	}
	
	/**
	 * 인자로 넘어온 디렉토리가 있는 디스크의 남은 공간이 인자로 넘어온 requiredSpace 이상이면 true, 아니면 false
	 * @param dirNameOnDisk			체크하고자 하는 디레토리가 저장된 디스크를 확인할 디렉토리 이름.
	 * @param requiredSpace			디스크 공간이 스토리지 내에 공간이 확보되어 있는지 체크할 크기
	 * @return						true : 스토리지 내의 남아있는 공간이 인자로 넘어온 requiredSpace 이상일 경우, false : 스토리지내에 그 이상의 공간이 없을 경우
	 */
	public static boolean isSDCardSpaceAvailable( String dirNameOnDisk, long requiredSpace) {
		// freeSpace returns -1 on any failure, so a positive requirement is then reported as not
		// available.
		long freeSpace = FileUtil.freeSpace( dirNameOnDisk);
		Logger.log( "FreeSpace = " + freeSpace + " Compare = " + requiredSpace);
		return freeSpace >= requiredSpace;
	}
	
	/**
	 * InputStream의 내용을 OutputStream으로 복사한다. 
	 * @param input		In-Stream
	 * @param output	Out-Stream
	 * @return	true if normal, otherwise false
	 */
	public static boolean copyStream( InputStream input, OutputStream output) {
		// The bClose value passed here has no effect in copyStream.
		return copyStream( input, output, true);
	}
	
	/**
	 * InputStream의 내용을 OutputStream으로 복사한다. 스트림은 닫지 않는다.
	 * @param input		In-Stream
	 * @param output	Out-Stream
	 * @param bClose	사용하지 않는다.
	 * @return	true if normal, otherwise false
	 */
	public static boolean copyStream( InputStream input, OutputStream output, boolean bClose) {
		boolean bRet = false;
		
		try {
			// An existing buffered stream is reused so a second buffer is not stacked on top of
			// it.
			BufferedInputStream bis = input instanceof BufferedInputStream ? (BufferedInputStream)input : new BufferedInputStream( input) ;
			BufferedOutputStream bos = output instanceof BufferedOutputStream ? (BufferedOutputStream)output : new BufferedOutputStream( output);
			byte[] readBuf = new byte[ 1024];
			int readLen = 0;
			
			// The loop ends when read returns 0 or -1. Each chunk is flushed right away, so bytes
			// already copied are written out even if a later read fails.
			while( 0 < ( readLen = bis.read( readBuf))) { 
				bos.write( readBuf, 0, readLen);
				bos.flush();
			}
			
			bRet = true;
		} catch( Throwable e) {
			Logger.log( e);
		}
			
		return bRet;
	}
	
	/**
	 * 인자로 넘어온 파일을 복사한다.  
	 * @param srcFilePath	복사할 대상 파일의 경로
	 * @param destFilePath	복사하여 이름을 붙일 파일의 경로
	 * @return				성공하면 true, 아니면 false. 복사 대상 파일이 존재하지 않을경우, 대상 디렉토리가 없는 경우, 퍼미션 등..
	 */
	public static boolean copyFile(String srcFilePath, String destFilePath ) {
		return copyFile( new File( srcFilePath), new File( destFilePath));
	}
	
	/**
	 * 인자로 넘어온 파일을 복사한다.  
	 * @param srcFile	복사할 대상 파일
	 * @param destFile	복사하여 이름을 붙일 파일
	 * @return			성공하면 true, 아니면 false. 복사 대상 파일이 존재하지 않을경우, 대상 디렉토리가 없는 경우, 퍼미션 등..
	 */
	public static boolean copyFile( File srcFile, File destFile) {
		InputStream is = null;
		OutputStream os = null;
		
		// If either file cannot be opened, false is returned before any copying. The log message
		// names the source path in both cases.
		try {
			is = new FileInputStream( srcFile);
			os = new FileOutputStream( destFile);
		} catch( FileNotFoundException fne) {
			Logger.log( "Given File[" + srcFile.getAbsolutePath() + "] doesn't exists", fne);
			close( is);
			return false;
		}
		
		boolean bRet = copyStream( is, os);
		close( is);
		close( os);
		return bRet;
	}
	
	private static void close( Closeable stream) {
		try {
			if( stream != null)
				stream.close();
		} catch( IOException e) {
			Logger.log( e);
		}
	}
}
