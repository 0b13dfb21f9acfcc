package unnamed;

/**
 * BasePanel passes the grid's selected position to seekTo.
 */
public interface Scheduler {
  int toTicks(long ms);

  void requestTicks(int ticks);

  void startRepeating(int interval);

  void stopRepeating();
}
