package unnamed;

/**
 * BasePanel passes the number of steps still to run to requestTicks.
 */
public interface Scheduler {
  int toTicks(long ms);

  void requestTicks(int ticks);

  void startRepeating(int interval);

  void stopRepeating();
}
