/*
 * Serves numbered resources packed into page files. An entry id carries the page in the bits above
 * the low 10 and the entry index in the low 10. Every accessor calls selectPage first. selectPage
 * loads a page's index: entry sizes, per-entry flags and, when present, one payload holding every
 * entry back to back. The static currentPage lets later calls skip the reload. With the payload in
 * memory, an entry is a slice found by summing the earlier sizes; otherwise it is read from its
 * own part file.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceBank {
	protected static int currentPage = -1;

	protected boolean inMemory;
	protected boolean hasPayload;
	protected int[] sizes;
	protected byte[] payload;
	protected byte[] flags;

	private static StringBuffer keyBuffer = new StringBuffer(8);

	public Image loadImage(int entry, byte[] buf) {
		Image image;
		selectPage(entry);
		entry &= 0x3FF;
		byte[] data = getData(entry);
		int start = entryOffset(entry);
		// swapData is called with the same arguments before and after createImage, bracketing the
		// decode of the entry's bytes.
		ResourceLoader.swapData(data, start, buf);
		image = ResourceLoader.createImage(data, start, sizes[entry]);
		ResourceLoader.swapData(data, start, buf);
		return image;
	}

	public byte[] readBytes(int entry) {
		selectPage(entry);
		entry &= 0x3FF;
		ResourceLoader.ensureInit();
		byte[] data = new byte[sizes[entry]];
		// In memory the bytes are copied out of the shared payload. Otherwise the entry's own part
		// file is read into a fresh array.
		if (inMemory) {
			System.arraycopy(payload, entryOffset(entry), data, 0, data.length);
		} else {
			readEntry(entry, data);
		}
		return data;
	}

	protected void readEntry(int entry, byte[] dest) {
		DataInputStream stream = openResource(pageName(currentPage, entry));
		try {
			stream.readFully(dest, 0, dest.length);
		} catch (Exception e) {
			// Any read failure is rethrown unchecked. The finally block still closes the stream
			// and ignores errors from close.
			throw new RuntimeException(e.toString());
		} finally {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}

	public int selectEntry(int entry) {
		selectPage(entry);
		entry &= 0x3FF;
		// Publishes the backing array and start offset through static Connection fields, and
		// returns the entry length so the caller knows how far to read.
		Connection.pageData = getData(entry);
		Connection.pageOffset = entryOffset(entry);
		return sizes[entry];
	}

	public DataInputStream openEntryStream(int entry) {
		selectPage(entry);
		entry &= 0x3FF;
		return ResourceLoader.wrapStream(getData(entry), entryOffset(entry), sizes[entry]);
	}

	public int entryOffset(int entry) {
		selectPage(entry);
		entry &= 0x3FF;
		int offset = 0;
		// Without an in-memory payload, getData returns an array holding only this entry, so 0 is
		// the matching offset.
		if (inMemory) {
			// Sums the sizes of all earlier entries. With sizes {100, 50, 30}, entry 2 starts at
			// 150.
			while (--entry >= 0) {
				offset += sizes[entry];
			}
		}
		return offset;
	}

	public byte getFlag(int entry) {
		selectPage(entry);
		return flags[entry & 0x3FF];
	}

	public int getLength(int entry) {
		selectPage(entry);
		return sizes[entry & 0x3FF];
	}

	public byte[] getData(int entry) {
		selectPage(entry);
		return inMemory ? payload : readBytes(entry);
	}

	public void selectPage(int entry) {
		// the bits above the low 10 select the page file
		int page = entry >> 10;
		// Page 0 means the page already loaded, so ids below 1024 never trigger a reload. A
		// negative page only clears the state and leaves currentPage at -1.
		if (page == 0 || page == currentPage) {
			return;
		}
		clearPage();
		if (page > 0) {
			try {
				ResourceLoader.ensureInit();
				DataInputStream stream = openPageStream(page);
				if (stream != null) {
					readIndex(stream);
					stream.close();
				}
				Object loader = null;
				ResourceLoader.ensureInit();
				ResourceLoader.ensureInit();
			} catch (Exception e) {
			}
			// The page is marked current even when its index stream was missing or reading it
			// threw.
			currentPage = page;
		}
	}

	void onReset() {
	}

	public boolean readIndex(DataInputStream in) {
		boolean success;
		clearPage();
		// Leaves currentPage at 0 while parsing, and resets it to -1 through clearPage on failure.
		currentPage = 0;
		try {
			int entries = 0;
			// sizes are stored as 2 or 4 bytes each
			int sizeWidth = 1 + (in.read() & 1) << 1;
			// The count is read as an unsigned 16-bit value.
			char count = in.readChar();
			byte[] sizeBuffer = new byte[sizeWidth * count];
			in.readFully(sizeBuffer);
			sizes = new int[count];
			int pos = 0;
			for (int i = 0; i < count; i++) {
				for (int b = sizeWidth - 1; b >= 0; b--) {
					// Bytes are assembled most significant first. A width of 2 with bytes 0x01
					// 0x02 gives 258.
					sizes[i] |= (0xFF & sizeBuffer[pos++]) << (b << 3);
				}
				entries += sizes[i];
			}
			flags = new byte[count];
			in.readFully(flags);
			if (hasPayload) {
				payload = new byte[in.readInt()];
				in.readFully(payload);
			}
			success = true;
		} catch (Exception e) {
			clearPage();
			success = false;
		}
		return success;
	}

	public void clearPage() {
		sizes = null;
		flags = null;
		payload = null;
		// Resetting to -1 makes the next selectPage of any positive page reload its index.
		currentPage = -1;
		onReset();
		ResourceLoader.ensureInit();
	}

	public DataInputStream openResource(String path) {
		InputStream raw = getClass().getResourceAsStream(path);
		return raw != null ? new DataInputStream(raw) : null;
	}

	public DataInputStream openPageStream(int page) {
		// Page files are always treated as carrying an in-memory payload, so readIndex reads one
		// after the flags.
		inMemory = true;
		hasPayload = true;
		return openResource(pageName(page, -1));
	}

	protected String pageName(int page, int index) {
		return buildPath(page, index, null);
	}

	protected String buildPath(int page, int index, String ext) {
		// One static buffer is reused for every path and cleared first, so each call returns a new
		// String built from scratch.
		keyBuffer.setLength(0);
		keyBuffer.append('/');
		keyBuffer.append("RP");
		Connection.appendNumber(keyBuffer, page);
		// An index of -1 names the page's index file. Any other index adds "part" and that number.
		if (index != -1) {
			keyBuffer.append("part");
			Connection.appendNumber(keyBuffer, index);
		}
		keyBuffer.append('.');
		if (ext == null) {
			ext = "rp";
		}
		keyBuffer.append(ext);
		return keyBuffer.toString();
	}
}
