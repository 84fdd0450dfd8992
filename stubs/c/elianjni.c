/* Stand-in for the camera SDK's native library libelianjni (smart-link Wi-Fi setup): AddCameraActivity03
   only loads it, so it is empty. */
