package unnamed;

public final class RewardedAdLoadCallback implements ResultCallback {

  public final RewardedAdLoader loader;
  public final LoadListener listener;
  public final EventBuilder callback;
  public final AdLoadRequest adLoader;

  public RewardedAdLoadCallback(RewardedAdLoader loader, LoadListener listener, EventBuilder callback, AdLoadRequest adLoader) {
    this.loader = loader;
    this.listener = listener;
    this.callback = callback;
    this.adLoader = adLoader;
  }

  @Override
  public final void onSuccess(Object obj) {
    RewardedAdResponse response = (RewardedAdResponse) obj;
    // All loader state changes and notifications happen while holding the loader's lock, so they
    // do not interleave with onFailure.
    synchronized (loader) {
      response.getEventSource().setDispatcher(RewardedAdLoader.getEventDispatcher(loader));
      listener.onLoaded(response);
      RewardedAdLoader.getExecutor(loader).execute(RewardedAdLoader.getEventDispatcher(loader)::dispatchLoaded);
      RewardedAdLoader.getEventDispatcher(loader).markLoaded();
      if (callback != null) {
        EventReporter events = RewardedAdLoader.getEventReporter(loader);
        EventBuilder builder = callback;
        builder.setResponseDetails(response.getServerResponse().details);
        builder.setAdapterName(response.getAdapter().getName());
        builder.setSuccess(true);
        events.report(builder.build());
      }
    }
  }

  @Override
  public final void onFailure(Throwable t) {
    // The holder is read before locking; when it is empty, the throwable is mapped without an
    // ad-specific mapper.
    LoadedRewardedAd fetchedAd = (LoadedRewardedAd) RewardedAdLoader.getAdHolder(loader).get();
    AdError error;
    if (fetchedAd == null) {
      error = AdErrors.fromThrowable(t, null);
    } else {
      error = fetchedAd.getErrorMapper().map(t);
    }

    synchronized (loader) {
      if (fetchedAd != null) {
        fetchedAd.getListener().onError(error);
        RewardedAdLoader.getExecutor(loader).execute(new FailureNotifier(this, error));
      } else {
        RewardedAdLoader.getEventDispatcher(loader).dispatchError(error);
        RewardedAdLoader.createComponent(loader, adLoader).getSession().getRequestState().getTracker()
            .finish();
      }

      ErrorLogger.log(error.code, t, "RewardedAdLoader.onFailure");

      if (callback != null) {
        EventReporter ecpmEvents = RewardedAdLoader.getEventReporter(loader);
        EventBuilder builder = callback;
        builder.setError(error);
        builder.setSuccess(false);
        ecpmEvents.report(builder.build());
      }
      // Runs on both failure paths, after any event report.
      listener.onFinished();
    }
  }
}
