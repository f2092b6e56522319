package unnamed;

public final class RectRequestHandler implements RectRequestListener {
	public final WebViewBridge host;

	public RectRequestHandler(final WebViewBridge host) {
		this.host = host;
	}

	/**
	 * Only the top-left corner is used; the width and height of the bounds are ignored.
	 */
	@Override
	public final void onRectRequested(RectRequest request) {
		// Moves the viewport to the top-left corner of the requested rectangle.
		host.getViewportController().moveTo(request.bounds.left, request.bounds.top, false);
	}
}
