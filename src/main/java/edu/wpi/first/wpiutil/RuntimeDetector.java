package edu.wpi.first.wpiutil;

/**
 * Stub for WPILib runtime platform detection.
 */
public class RuntimeDetector {
  /**
   * Gets the library resource.
   *
   * @param libName the library name
   * @return always an empty string
   */
  public static String getLibraryResource(String libName) {
    // libName is never read, so any argument, including null, gets this result.
    return "";
  }
}
