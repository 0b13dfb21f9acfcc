package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Reads a stream of binary values provided by some {@link DataInput}.<BR>
 * If an {@link IOException} occurs while reading, an appropriate
 * {@link Throwable} derivative will be thrown immediately for convenience.<BR>
 */
public final class BinaryReader
{
	/**
	 * Holds the first read failure. Once it is set, every read returns zero without touching the
	 * input.
	 */
	private IOException error;
	private DataInput input;

/**
 * Reads the next four bytes from the input, interpreting them as an
 * int value that was written using {@link DataOutput.writeInt(int i)}.
 * @return The integer value read as specified by the underlying input.
 * @see		DataInput#readInt() DataInput.readInt()
 */
	public final int readInt()
	{
		if (this.hasNoError())
		{
			try
			{
				return this.input.readInt();
			}
			catch (IOException exc)
			{
				this.setError(exc);
			}
		}
		// Reached only after an earlier read failed; the input is not read again.
		return 0;
	}

/**
 * Reads the next four bytes from the input, interpreting them as a
 * float value that was written using {@link DataOutput.writeFloat(float v)}.
 * @return The float value read as specified by the underlying input.
 * @see		DataInput#readFloat() DataInput.readFloat()
 */
	public final float readFloat()
	{
		if (this.hasNoError())
		{
			try
			{
				return this.input.readFloat();
			}
			catch (IOException exc)
			{
				this.setError(exc);
			}
		}
		return 0;
	}

/**
 * Reads the next eight bytes from the input, interpreting them as a
 * double value that was written using {@link DataOutput.writeDouble(double v)}.
 * @return The double value read as specified by the underlying input.
 * @see		DataInput#readDouble() DataInput.readDouble()
 */
	public final double readDouble()
	{
		if (this.hasNoError())
		{
			try
			{
				return this.input.readDouble();
			}
			catch (IOException exc)
			{
				this.setError(exc);
			}
		}
		return 0.0;
	}

	private BinaryReader(DataInput source)
	{
		this.input = source;
	}

/**
 * Creates a new stream that reads from the given {@link byte} array.
 * @param	source	The source to read from.
 */
	public BinaryReader(byte[] source)
	{
		// Reading past the end of the array raises EOFException, which surfaces as
		// ImageLoadException.
		this(new DataInputStream(new ByteArrayInputStream(source)));
	}

	private boolean hasNoError()
	{
		return (this.error == null);
	}

	/**
	 * Records the failure, then always throws ImageLoadException wrapping it, so callers never
	 * receive the checked IOException.
	 */
	private void setError(IOException exc)
	{
		this.error = exc;
		if (exc instanceof EOFException)
		{
			throw new ImageLoadException(exc);
		}
		throw new ImageLoadException(exc);
	}
}
