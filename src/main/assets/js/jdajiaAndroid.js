window.da = window.da || {};
(function (da) {
    if (da.inCydetia) { return; }
    da.inCydetia = true;
    da.djJsReady = false;
    da.seq = 0;
    da.callbacks = {};
    da.supports = function (method) {
        try { return JSON.parse(window.dj.supportMethods()).indexOf(method) >= 0; } catch (e) { return false; }
    };
    da.call = function (method, params, callback) {
        params = params || {};
        if (callback) {
            da.seq += 1;
            params.callbackId = 'cb' + da.seq;
            da.callbacks[params.callbackId] = callback;
        }
        if (!window.dj || typeof window.dj[method] !== 'function') { return false; }
        window.dj[method](JSON.stringify(params));
        return true;
    };
    da.callback = function (callbackId, result) {
        var callback = da.callbacks[callbackId];
        if (!callback) { return; }
        delete da.callbacks[callbackId];
        callback(result.status === 'success', result.data);
    };
    da.check = function (msg) {
        da.djJsReady = true;
        var event = document.createEvent('Event');
        event.initEvent('djJsReady', true, true);
        document.dispatchEvent(event);
    };
})(window.da);
