package unnamed;

/**
 * BasePanel passes the grid's selected position to seekTo.
 */
public interface Scheduler {
  int readRecord(long ms);

  void seekTo(int ticks);

  void writeRecord(int interval);

  void sync();
}
