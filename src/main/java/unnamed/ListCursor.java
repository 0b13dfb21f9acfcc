/*
 * Steps a position through items that subclasses supply via getItemCount and getItemAt, optionally
 * wrapping at either end.
 */
package unnamed;

public abstract class ListCursor extends Item implements Cursor
{
	/**
	 * -1 means before the first item; the first moveNext moves to 0.
	 */
	private int position = -1;
	/**
	 * Only enableWrapping sets it, so wrapping cannot be switched off again.
	 */
	private boolean wrapping;

	public final int size()
	{
		return this.getItemCount();
	}

	public final void enableWrapping()
	{
		this.wrapping = true;
	}

	/**
	 * With 3 items at position 2, returns false and stays put, or jumps to 0 when wrapping; an
	 * empty list always gives false.
	 */
	public final boolean moveNext()
	{
		int count = this.getItemCount();
		if (((this.position + 1) < count))
		{
			++(this.position);
			return true;
		}
		if ((this.wrapping && (count > 0)))
		{
			this.position = 0;
			return true;
		}
		return false;
	}

	public final boolean movePrevious()
	{
		if (this.position > 0)
		{
			--(this.position);
			return true;
		}
		int count = this.getItemCount();
		// From -1 it jumps to the last item even without wrapping.
		if (((this.position == -1) || this.wrapping) && (count > 0))
		{
			this.position = (count - 1);
			return true;
		}
		return false;
	}

	public final Selectable current()
	{
		if ((this.position >= 0) && (this.position < this.getItemCount()))
		{
			return this.getItemAt(this.position);
		}
		return null;
	}

	public final int position()
	{
		return this.position;
	}

	protected abstract int getItemCount();

	protected abstract Selectable getItemAt(int index);
}
