/*
 * Camera credentials and version passed to P2PSpecial init at startup.
 */
package com.obnelia.gp11_w.app;

public interface Api {

     String CameraID="YOUR_CAMERA_ID";
     String CameraToken="YOUR_CAMERA_TOKEN";
     String CameraVersion="05.07.00.01";
}
