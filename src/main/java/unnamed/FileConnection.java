/*
 * Adapts a java.io.File to the Connection interface, turning file: URIs into plain paths. In
 * random access mode reads go through a RandomAccessFile wrapped in RandomAccessInputStream and
 * both output methods throw; otherwise plain file streams are used. The last stream opened in each
 * direction is kept so close can shut it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Vector;

import lombok.SneakyThrows;

public class FileConnection implements Connection {
	private InputStream input;
	private OutputStream output;
	private File file;
	private boolean randomAccess;

	/**
	 * Lombok's SneakyThrows lets the IOException below leave undeclared; any failure, including a
	 * null uri, is rethrown with the uri in its message.
	 */
	@SneakyThrows
	public FileConnection(String uri, boolean randomAccess) {
		try {
			uri = normalizeUri(uri);
			file = new File(uri);
			this.randomAccess = randomAccess;
		} catch (Exception e) {
			throw new IOException("invalid URI = " + uri + "(" + e + ")");
		}
	}

	public static String normalizeUri(String uri) {
		if (uri.startsWith("file:/")) {
			if (uri.startsWith("file:///")) {
				uri = uri.substring(7);
			} else if (uri.startsWith("file://")) {
				uri = uri.substring(7);
			} else {
				uri = uri.substring(5);
			}
		}
		return uri;
	}

	public void close() {
		// Each stream is closed on its own with errors ignored, so a failing input close still
		// lets output close.
		try {
			if (input != null)
				input.close();
		} catch (Exception e) {
		}
		try {
			if (output != null)
				output.close();
		} catch (Exception e) {
		}
		input = null;
		output = null;
	}

	public InputStream openInputStream() throws IOException {
		if (randomAccess) {
			// Random access needs an existing file, checked first so the error names its path.
			if (!file.exists()) {
				throw new IOException("invalid URI_1(" + file.getAbsolutePath()
						+ ")");
			}
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			input = new RandomAccessInputStream(raf);
		} else {
			input = new FileInputStream(file);
		}
		return input;
	}

	@SneakyThrows
	public InputStream openDataInputStream() {
		if (randomAccess) {
			if (!file.exists()) {
				throw new IOException(
						"invalid URI_3(" + file.getAbsolutePath() + ")");
			}
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			input = new RandomAccessInputStream(raf);
		} else {
			input = new DataInputStream(new FileInputStream(file));
		}
		return input;
	}

	@SneakyThrows
	public OutputStream openOutputStream() {
		if (randomAccess) {
			throw new IOException("Not supported");
		} else {
			output = new FileOutputStream(file);
		}
		return output;
	}
	
	public OutputStream openDataOutputStream() throws IOException {
		if (randomAccess) {
			throw new IOException("Not supported");
		}
		output = new DataOutputStream(new FileOutputStream(file));
		return output;
	}

	@SneakyThrows
	public OutputStream openAppendStream(long offset) {
		// Opens the file for appending at its current end.
		return new FileOutputStream(file, true);
	}

	public long getSize() {
		return FileSizes.of(file.getPath());
	}

	public long getFileSize() {
		return file.length();
	}

	public boolean canRead() {
		return file.canRead();
	}

	public boolean isHidden() {
		return file.isHidden();
	}

	public void setHidden(boolean isHidden) {
	}

	@SuppressWarnings("unchecked")
	public Enumeration list() {
		String[] files = file.list();
		Vector filteredFiles = new Vector();
		if (files != null) {
			for (final String file : files) {
				filteredFiles.add(file);
			}
		}
		return filteredFiles.elements();
	}

	public Enumeration list(String filter, boolean includehidden) {
		return list();
	}

	@SneakyThrows
	public void createFile() {
		file.createNewFile();
	}

	public void mkdir() {
		file.mkdir();
	}

	public boolean exists() {
		return file.exists();
	}

	public boolean isDirectory() {
		return file.isDirectory();
	}

	public void delete() {
		file.delete();
	}

	public void rename(String fileto) throws IOException {
		String path = file.getPath();
		// Falls back to a backslash separator; a bare name stays in the file's directory, e.g.
		// "/d/old.txt" to "new.txt" gives "/d/new.txt", while a target with a slash is used as
		// given. No separator, or a failed renameTo, throws.
		int sep = path.lastIndexOf("/");
		if (sep < 0)
			sep = path.lastIndexOf("\\");
		if (sep != -1) {
			if (!fileto.contains("/")) {
				fileto = path.substring(0, sep + 1) + fileto;
			}
			if (file.renameTo(new File(fileto)))
				return;
		}
		throw new IOException("rename failed: " + path + " -> " + fileto);
	}

	public String getName() {
		return file.getName();
	}

	public String getParentPath() {
		// Ends in a slash either way: a directory gives its own path, a file its parent, e.g.
		// "/d/a.txt" gives "/d/".
		return isDirectory() ? (file.getPath() + "/") : (file.getParent()
				+ "/");
	}

	public String getUriString() {
		String path = file.toURI().getPath();
		return path.charAt(0) == '/' && path.charAt(1) == '/' ? "file:" + path
				: path.charAt(0) == '/' ? "file://" + path : "file:///" + path;
	}

	public long lastModified() {
		return file.lastModified();
	}
}
