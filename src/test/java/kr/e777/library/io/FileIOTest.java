/*
 * Tests of FileUtil, IOUtil and the debuggable stream wrappers, using a TemporaryFolder for real
 * files and ShadowEnvironment for external-storage state. They cover appending and overwriting
 * saves, recursive delete, parsing a df line, free-space failures, SD-card mount checks, stream
 * and file copies with a check that file descriptors are released, and that the debuggable
 * wrappers pass data through while recording it.
 */
package kr.e777.library.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileIOTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void fileUtilSavesChecksAndDeletesTrees() throws Exception {
		File tree = new File(tmp.getRoot(), "news");
		File file = new File(tree, "today/list.xml");
		// The parent directory today/ does not exist yet, so save has to create it. The last
		// argument true appends and false overwrites.
		FileUtil.save("<a/>", file.getPath(), false);
		FileUtil.save("<b/>", file.getPath(), true);
		assertEquals("<a/><b/>", read(file));
		FileUtil.save("<c/>", file.getPath(), false);
		assertEquals("<c/>", read(file));

		assertTrue(FileUtil.isDeletable(tree));
		assertFalse(FileUtil.isDeletable(null));
		assertTrue(FileUtil.delete(tree));
		assertFalse(tree.exists());
		// Deleting a tree that is already gone reports true, while null reports false.
		assertTrue(FileUtil.delete(tree)); // nothing left to delete
		assertFalse(FileUtil.delete(null));
	}

	@Test
	public void freeSpaceReadsTheDfLine() {
		// The value taken is the one just before "available". A header line with no such entry
		// gives an empty string.
		assertEquals("4264672K", FileUtil.tokenizeDfResult(
				"sdcard/smart-daily: 7753728K total, 3489056K used, 4264672K available (block size 32768)"));
		assertEquals("", FileUtil.tokenizeDfResult("Filesystem 1K-blocks Used Available"));
		// Free space is -1 for a null path or one that does not exist, and the space check then
		// fails for any size.
		assertEquals(-1, FileUtil.freeSpace(null));
		assertEquals(-1, FileUtil.freeSpace(new File(tmp.getRoot(), "missing").getPath()));
		assertFalse(IOUtil.isSDCardSpaceAvailable(null, 1));
	}

	@Test
	public void ioUtilChecksStorageAndCopies() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		// A read-only card counts as mounted only when writing is not required.
		assertTrue(IOUtil.isSDCardMounted(false));
		assertFalse(IOUtil.isSDCardMounted(true));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(IOUtil.isSDCardMounted(false));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(IOUtil.isSDCardMounted(false));
		// When writing is required, the result follows whether /sdcard is writable on the machine
		// running the test.
		assertEquals(new File("/sdcard").canWrite(), IOUtil.isSDCardMounted(true));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(IOUtil.copyStream(new ByteArrayInputStream("뉴스".getBytes(StandardCharsets.UTF_8)), out));
		assertEquals("뉴스", out.toString("UTF-8"));

		File src = tmp.newFile("src.txt");
		Files.write(src.toPath(), "본문".getBytes(StandardCharsets.UTF_8));
		File dest = new File(tmp.getRoot(), "dest.txt");
		// Counting entries in /proc/self/fd before and after both copies shows that each copyFile,
		// the failing one included, closed every stream it opened.
		int open = new File("/proc/self/fd").list().length;
		assertTrue(IOUtil.copyFile(src.getPath(), dest.getPath()));
		// A destination whose parent directory does not exist makes the copy return false.
		assertFalse(IOUtil.copyFile(src, new File(tmp.getRoot(), "no-dir/dest.txt")));
		assertEquals(open, new File("/proc/self/fd").list().length); // both files closed again
		assertEquals("본문", read(dest));
		// A source file that does not exist makes the copy return false.
		assertFalse(IOUtil.copyFile(new File(tmp.getRoot(), "none.txt"), dest));
	}

	@Test
	public void debuggableStreamsMirrorWhatIsRead() throws Exception {
		DebuggableInputStream in = new DebuggableInputStream(new ByteArrayInputStream("<news>1</news>".getBytes()));
		byte[] buf = new byte[5];
		// One byte "<", then five bytes "news>", then three bytes "1</" into the buffer's middle.
		// getOut mirrors all nine bytes in the order they were read.
		in.read();
		in.read(buf);
		in.read(buf, 1, 3);
		assertEquals("<news>1</", in.getOut().toString());

		DebuggableReader reader = new DebuggableReader(new StringReader("<root><item>1</item><item>2</item></root>\n"));
		char[] chars = new char[32];
		StringBuilder text = new StringBuilder();
		int len;
		// The loop reads until read returns a negative count. The assertion below shows the
		// trailing newline of the input does not come out.
		while ((len = reader.read(chars)) >= 0) {
			text.append(chars, 0, len);
		}
		assertEquals("<root><item>1</item><item>2</item></root>", text.toString());

		// a buffer smaller than the document: what is still carried at the end comes out too
		reader = new DebuggableReader(new StringReader("<feed><entry id=\"1\">과학</entry><entry id=\"2\">날씨</entry></feed>\n"));
		// An 8-char buffer splits the text across many reads. The whole document must still come
		// out intact, without its trailing newline.
		chars = new char[8];
		text.setLength(0);
		while ((len = reader.read(chars)) >= 0) {
			text.append(chars, 0, len);
		}
		assertEquals("<feed><entry id=\"1\">과학</entry><entry id=\"2\">날씨</entry></feed>", text.toString());
	}
}
