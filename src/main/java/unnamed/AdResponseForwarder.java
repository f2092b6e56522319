package unnamed;

import android.os.Bundle;

import java.util.Collections;
import java.util.List;

/**
 * Exposes ad content from adData and routes control calls to the controller; the ad unit id is
 * kept separately.
 */
public final class AdResponseForwarder extends NativeAdDelegate {

    public final NativeAdData adData;
    public final NativeAdController forwarder;
    public final String adUnitId;

    public AdResponseForwarder(String adUnitId, NativeAdController forwarder, NativeAdData adData) {
        this.adUnitId = adUnitId;
        this.forwarder = forwarder;
        this.adData = adData;
    }

    @Override
    public final void setCallback(AdCallback callback) {
        forwarder.setCallback(callback);
    }

    @Override
    public final void applyExtras(Bundle bundle) {
        forwarder.applyExtras(bundle);
    }

    @Override
    public final void setControllerCallback(ControllerCallback controllerCallback) {
        forwarder.setControllerCallback(controllerCallback);
    }

    @Override
    public final void setControllerListener(ControllerListener controllerListener) {
        forwarder.setControllerListener(controllerListener);
    }

    @Override
    public final void setStatusListener(StatusListener statusListener) {
        forwarder.setStatusListener(statusListener);
    }

    @Override
    public final List<?> getItems() {
        return this.adData.getItems();
    }

    @Override
    public final void submitExtras(Bundle bundle) {
        forwarder.submitExtras(bundle);
    }

    @Override
    public final boolean isActive() {
        return forwarder.isActive();
    }

    @Override
    public final void cancel() {
        forwarder.cancel();
    }

    @Override
    public final boolean hasSecondaryItems() {
        // Requires both a non-empty secondary list and secondary content; either one alone is not
        // enough.
        return (!adData.getSecondaryItems().isEmpty() && adData.getSecondaryContent() != null);
    }

    @Override
    public final boolean validateExtras(Bundle bundle) {
        return forwarder.validateExtras(bundle);
    }

    @Override
    public final void release() {
        forwarder.release();
    }

    @Override
    public final void refresh() {
        forwarder.refresh();
    }

    @Override
    public final double getRating() {
        return adData.getRating();
    }

    @Override
    public final Bundle getExtras() {
        return adData.getExtras();
    }

    @Override
    public final StatusInfo getStatusInfo() {
        // Returns null while the config flag is off, without asking the controller.
        if (!((Boolean) ConfigRegistry.getInstance().getValue(ConfigFlags.STATUS_INFO_ENABLED)).booleanValue()) {
            return null;
        }
        return forwarder.getStatusInfo();
    }

    @Override
    public final MainMedia getMainMedia() {
        return adData.getMainMedia();
    }

    @Override
    public final AdImage getPrimaryImage() {
        return adData.getPrimaryImage();
    }

    @Override
    public final ImageSource getImageSource() {
        return forwarder.getImageSourceProvider().provide();
    }

    @Override
    public final AdBadge getBadge() {
        return adData.getBadge();
    }

    @Override
    public final WrappedObject getWrappedView() {
        return adData.getWrappedView();
    }

    @Override
    public final WrappedObject getWrappedController() {
        // Wraps the controller itself rather than anything taken from adData.
        return ObjectWrappers.wrap(forwarder);
    }

    @Override
    public final String getTitleText() {
        return adData.getTitleText();
    }

    @Override
    public final String getBodyText() {
        return adData.getBodyText();
    }

    @Override
    public final String getActionText() {
        return adData.getActionText();
    }

    @Override
    public final String getSourceText() {
        return adData.getSourceText();
    }

    @Override
    public final String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public final String getStoreText() {
        return adData.getStoreText();
    }

    @Override
    public final String getPriceText() {
        return adData.getPriceText();
    }

    @Override
    public final List<?> getSecondaryItemsOrEmpty() {
        // Never returns null; when hasSecondaryItems is false, callers get a shared empty list.
        if (hasSecondaryItems()) {
            return adData.getSecondaryItems();
        }
        return Collections.emptyList();
    }

    @Override
    public final void dispose() {
        forwarder.dispose();
    }
}
