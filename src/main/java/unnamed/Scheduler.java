package unnamed;

/**
 * BasePanel passes the grid's selected position to seekTo.
 */
public interface Scheduler {
  int readRecord(long key);

  void seekTo(int position);

  void writeRecord(int value);

  void sync();
}
