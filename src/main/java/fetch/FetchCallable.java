package fetch;

import java.util.concurrent.Callable;

/**
 * This is used by {@link com.airbnb.lottie.LottieTask} to go fetch the animation from the network.
 */
class FetchCallable implements Callable {

  /**
   * Run on the task's worker thread; IO failures come back inside the result, not thrown.
   */
  final NetworkFetcher fetcher;

  FetchCallable(NetworkFetcher fetcher) {
    this.fetcher = fetcher;
  }

  @Override
  public Object call() throws Exception {
    return fetcher.loadResult();
  }
}
