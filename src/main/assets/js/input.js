(function () {
    if (window._backfill) { return; }
    var inputs = {};
    var seq = 0;
    window._backfill = function (callbackId, text) {
        var input = inputs[callbackId];
        if (input) { input.value = text; }
    };
    document.addEventListener('focusin', function (event) {
        var input = event.target;
        if (!input || input.tagName !== 'INPUT' || !window.injs || !window.injs.onInputFoucs) { return; }
        seq += 1;
        var callbackId = 'input' + seq;
        inputs[callbackId] = input;
        input.blur();
        window.injs.onInputFoucs(callbackId, input.type || 'text', input.value || '');
    }, true);
})();
