package kr.e777.library.io;

import java.io.IOException;
import java.io.Reader;
import java.nio.CharBuffer;

import kr.e777.library.util.Logger;

public class DebuggableReader extends Reader {
	Reader reader = null;
	/**
	 * Text after the last '>' of the previous read(char[]) call, kept so it can be prefixed to the
	 * next chunk.
	 */
	String rest = "";
	
	public DebuggableReader(Reader reader) {
		this.reader = reader;
	}
	
	public DebuggableReader(Object lock) {
		super(lock);
	}

	/**
	 * Only read(char[]) applies the '>' splitting and logging. The other read methods pass
	 * straight through.
	 */
	@Override
	public int read(char[] buffer, int offset, int count) throws IOException {
		return reader.read(buffer, offset, count);
	}
	
	@Override
	public int read() throws IOException {
		return reader.read();
	}
	
	@Override
	public int read(char[] buffer) throws IOException {
		String data = null;
		String resultData = null;
		int len = reader.read(buffer);
		int nextStartIndex = 0;
		
		// At the end of the input, the carried text is still handed out up to its last '>'.
		if( 0 > len && rest.indexOf('>') < 0)
			return len;
		
		// 마지막 '>' 까지만 결과로 삼고, 나머지는 다음 읽기로 넘긴다.
		data = rest + new String( buffer, 0, Math.max(0, len));
		// If there is no '>', lastIndexOf gives -1 and this becomes 0. The whole chunk is then
		// carried over and 0 is returned. Example: "<a>b<c" yields "<a>" with rest "b<c". The
		// result is written back into the buffer, so it never takes more than the buffer holds.
		nextStartIndex = Math.min(data.lastIndexOf('>') + 1, buffer.length);
		
		resultData = data.substring(0, nextStartIndex);
		rest = data.substring( nextStartIndex, data.length());
		resultData.getChars(0, resultData.length(), buffer, 0);
		
		Logger.log( "PARSER", "DebuggableReader.read :: "
				+ "len = " + resultData.length()
				+ " read[first] = " + resultData.substring(0, Math.min(20, resultData.length()))
				+ " read[last] = " + resultData.substring( Math.max(0, resultData.length() - 20), resultData.length()));
		
		return resultData.length();
	}
	
	@Override
	public int read(CharBuffer target) throws IOException {
		return reader.read(target);
	}

	/**
	 * Does nothing, so closing this reader leaves the wrapped reader open.
	 */
	@Override
	public void close() throws IOException {
	}
}
