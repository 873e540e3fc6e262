/* Stand-in for swfobject (the Flash embedding library the Wi-Fi page loads): Flash can't run here,
   and the uploader stand-in beside this file needs no Flash, so this only answers that none is there. */
var swfobject = { hasFlashPlayerVersion: function () { return false; } };
