// Bridge between the ad page and the library's Java bridges (served by BubbleRMWebView for .../mogoRM/android_mogo_bridge.js).
(function() {
	var U = window.ADSMOGOUtilityControllerBridge, D = window.ADSMOGODisplayControllerBridge,
		S = window.ADSMOGOSensorControllerBridge, L = window.ADSMOGOLocationControllerBridge;
	var listeners = {};
	var sensors = { headingChange: 'Heading', tiltChange: 'Tilt', shake: 'Shake' };
	var v = window.mogoview = { state: { state: 'loading' } };

	function fire(name, args) {
		var list = (listeners[name] || []).slice();
		for (var i = 0; i < list.length; i++) {
			list[i].apply(null, args);
		}
	}
	v.fire = fire;

	v.addEventListener = function(name, fn) {
		(listeners[name] = listeners[name] || []).push(fn);
		if (sensors[name] && listeners[name].length == 1) {
			S['start' + sensors[name] + 'Listener']();
		}
	};
	v.removeEventListener = function(name, fn) {
		var list = listeners[name] || [];
		for (var i = list.length - 1; i >= 0; i--) {
			if (!fn || list[i] === fn) {
				list.splice(i, 1);
			}
		}
		if (sensors[name] && list.length == 0) {
			S['stop' + sensors[name] + 'Listener']();
		}
	};

	// from Java: merge all the properties, then fire '<name>Change' for each one that changed
	v.fireChangeEvent = function(props) {
		var changed = [];
		for (var k in props) {
			if (JSON.stringify(v.state[k]) !== JSON.stringify(props[k])) {
				changed.push(k);
			}
			v.state[k] = props[k];
		}
		for (var i = 0; i < changed.length; i++) {
			fire(changed[i] + 'Change', [props[changed[i]]]);
		}
	};
	v.fireErrorEvent = function(message, action) {
		fire('error', [message, action]);
	};
	v.fireShakeEvent = function() {
		fire('shake', []);
	};

	v.getHeading = function() { return S.getHeading(); };
	v.getTilt = function() { return eval('(' + S.getTilt() + ')'); };
	v.getLocation = function() { var l = L.getLocation(); return l ? eval('(' + l + ')') : null; };
	v.open = function(url) { D.open(url); };
	v.close = function() { D.close(); };
	v.useCustomClose = function(use) { D.useCustomClose(!!use); };
	var calls = ['activate', 'deactivate', 'createEvent', 'makeCall', 'sendMail', 'sendSMS', 'storePicture',
		'setMaxSize', 'showAlert', 'monitorDownloadInstallRun'];
	for (var i = 0; i < calls.length; i++) {
		(function(name) {
			v[name] = function() { return U[name].apply(U, arguments); };
		})(calls[i]);
	}
})();
