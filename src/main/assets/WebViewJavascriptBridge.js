/* The page's side of the JS bridge (widget/web/BridgeWebView), injected when a page has loaded.
   callHandler queues a message and navigates to borya://__QUEUE_MESSAGE__/; the app then calls
   _fetchQueue, which hands the queue over as borya://return/_fetchQueue/<JSON array>. Replies and
   the app's own calls arrive through _handleMessageFromNative. */
(function () {
    if (window.WebViewJavascriptBridge) { return; }
    var queue = [], handlers = {}, callbacks = {}, uniqueId = 1, defaultHandler = null;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);
    function send(message, callback) {
        if (callback) {
            message.callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            callbacks[message.callbackId] = callback;
        }
        queue.push(message);
        frame.src = 'borya://__QUEUE_MESSAGE__/';
    }
    function fetchQueue() {
        var json = JSON.stringify(queue);
        queue = [];
        frame.src = 'borya://return/_fetchQueue/' + encodeURIComponent(json);
    }
    function handleMessageFromNative(json) {
        var message = JSON.parse(json);
        if (message.responseId) {
            var callback = callbacks[message.responseId];
            delete callbacks[message.responseId];
            if (callback) { callback(message.responseData); }
            return;
        }
        var id = message.callbackId;
        var reply = function (data) { if (id) { send({responseId: id, responseData: data}); } };
        var handler = handlers[message.handlerName] || defaultHandler;
        if (handler) { handler(message.data, reply); }
    }
    window.WebViewJavascriptBridge = {
        init: function (handler) { defaultHandler = handler; },
        registerHandler: function (name, handler) { handlers[name] = handler; },
        callHandler: function (name, data, callback) { send({handlerName: name, data: data}, callback); },
        _fetchQueue: fetchQueue,
        _handleMessageFromNative: handleMessageFromNative
    };
    var ready = document.createEvent('Events');
    ready.initEvent('WebViewJavascriptBridgeReady');
    ready.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(ready);
})();
