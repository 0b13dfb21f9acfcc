package unnamed;

import a.mob.app.map.quakemap.QuakeMap;

/**
 * The test side's own start: the AdMidlet start path with the controller built from
 * new QuakeMap().getStyle(), behind GuideMap's vendor check.
 */
public final class TestMidlet extends AdMidlet {

	protected NavigationController createController() {
		return new QuakeMap().getStyle();
	}

	protected void onInit() {
		Services.tracker = new LocationTracker();
		ImageLoader.useResPath = true;
	}
}
