/*
 * Wraps a libGDX FileHandle for whole-file byte reads and writes. The static open methods fill the
 * handle through MathUtil's internal or external lookup. Reads return null or zero when the handle
 * is null or the file does not exist.
 */
package app.ui;

import com.badlogic.gdx.files.FileHandle;

/**
 * Wraps a libGDX FileHandle for simple binary reads and writes.
 */
public final class FileBlob {
  public FileHandle file;

  public final byte[] readData() {
    if (file != null && file.exists()) {
      return file.readBytes();
    }

    return null;
  }

  public final int length() {
    if (file != null && file.exists()) {
      return (int)file.length();
    } else {
      return 0;
    }
  }

  public final void save(byte[] data) {
    try {
      // writeBytes with append false replaces the whole file contents; failures are printed rather
      // than thrown.
      file.writeBytes(data, false);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public final void saveCopy(byte[] data) {
    try {
      file.writeBytes(data, false);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public static FileBlob openInternal(String name) {
    try {
      FileBlob blob = new FileBlob();
      blob.file = MathUtil.openResource(name);
      return blob;
    } catch (Exception ignored) {
      // Any exception during the lookup yields null instead of a blob without a handle.
      return null;
    }
  }

  public static FileBlob openExternal(String name) {
    try {
      FileBlob blob = new FileBlob();
      blob.file = MathUtil.externalHandle(name);
      return blob;
    } catch (Exception ignored) {
      return null;
    }
  }
}
