// window.mraid on top of window.mogoview (served by BubbleRMWebView for .../mogoRM/android_mraid.js).
(function() {
	var v = window.mogoview, s = v.state;

	function pad(n) { return (n < 10 ? '0' : '') + n; }
	// the utility bridge takes dates as yyyyMMddHHmm
	function date(d) {
		d = new Date(d);
		return '' + d.getFullYear() + pad(d.getMonth() + 1) + pad(d.getDate()) + pad(d.getHours()) + pad(d.getMinutes());
	}

	window.mraid = {
		getVersion: function() { return '2.0'; },
		getState: function() { return s.state; },
		isViewable: function() { return !!s.viewable; },
		getPlacementType: function() { return s.placementType; },
		getSize: function() { return s.size; },
		getMaxSize: function() { return s.maxSize; },
		getScreenSize: function() { return s.screenSize; },
		getDefaultPosition: function() { return s.defaultPosition; },
		supports: function(feature) { return (s.supports || []).indexOf(feature) >= 0; },
		addEventListener: v.addEventListener,
		removeEventListener: v.removeEventListener,
		open: v.open,
		close: v.close,
		useCustomClose: v.useCustomClose,
		storePicture: v.storePicture,
		createCalendarEvent: function(e) {
			v.createEvent(date(e.start), date(e.end || e.start), e.description || '', e.summary || '', e.location || '');
		}
	};

	// the first 'default' state (BubbleUtilityController.init) makes the ad ready
	v.addEventListener('stateChange', function ready(state) {
		if (state == 'default') {
			v.removeEventListener('stateChange', ready);
			v.fire('ready', []);
			v.activate('ready');
		}
	});
})();
