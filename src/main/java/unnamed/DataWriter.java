/*
 * Writes floats and doubles through a DataOutputStream over a byte-array stream. The first
 * IOException is stored and rethrown as ImageLoadException, and any later write is skipped once an
 * error is stored.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public final
class DataWriter {

	public final void writeFloat(float v) {
		if (isOk()) {
			try {
				out.writeFloat(v);
			} catch (IOException e) {
				setError(e);
			}
		}
	}

	public final void writeDouble(double v) {
		if (isOk()) {
			try {
				out.writeDouble(v);
			} catch (IOException e) {
				setError(e);
			}
		}
	}

	private DataWriter(DataOutput out) {
		this.out = out;
	}

	public DataWriter(ByteArrayOutputStream out) {
		this(new DataOutputStream(out));
	}

	public final boolean isOk() {
		return error == null;
	}

	/**
	 * Stores the error before throwing, so isOk stays false for the rest of this writer's life.
	 */
	public final void setError(IOException x) {
		error = x;
		throw new ImageLoadException(x);
	}

	public final DataOutput out;
	private IOException error;
}
