package camera.scanner.view.callback;

/**
 * Stand-in for the camera scanner library's CameraSwitchListener (no registry serves it): told
 * when the scanner's switch button asks for the other camera.
 */
public interface CameraSwitchListener {
    void switchCamera();
}
