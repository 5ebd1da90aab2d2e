/*
 * Wraps an input stream and copies each byte it returns into an in-memory buffer, so getOut can
 * show everything read so far.
 */
package kr.e777.library.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DebuggableInputStream extends InputStream {
	ByteArrayOutputStream out = new ByteArrayOutputStream(); 
	InputStream in = null;
	
	public DebuggableInputStream(InputStream is) {
		in = is;
	}
	
	public ByteArrayOutputStream getOut() {
		return out;
	}
	public void setOut(ByteArrayOutputStream out) {
		this.out = out;
	}
	public InputStream getIn() {
		return in;
	}
	public void setIn(InputStream in) {
		this.in = in;
	}

	@Override
	public int read() throws IOException {
		// End of stream (-1) is not recorded; only byte values 0 to 255 are written.
		int ret = in.read();
		if( ret >= 0)
			out.write(ret);
		out.flush();
		return ret;
	}
	
	@Override
	public int read( byte[] buf, int off, int len) throws IOException {
		int ret = in.read( buf, off, len);
		// Copies only the ret bytes actually filled, starting at off. A result of 0 or -1 records
		// nothing.
		if( ret > 0)
			out.write( buf,  off, ret);
		out.flush();
		return ret;
	}
	
	@Override
	public int read( byte[] buf) throws IOException {
		int ret = in.read( buf);
		if( ret > 0)
			out.write( buf, 0, ret);
		out.flush();
		return ret;
	}
}
