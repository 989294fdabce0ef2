/*
 * Stand-in for WPILib's NetworkTables (ntcore), the server that hands robot values to dashboards over the network.
 * It is not in the package registries, and no dashboard is run here: this stand-in only records whether its server
 * is started, so that RobotRunner can start and stop it.
 */
package edu.wpi.first.networktables;

public class NetworkTableInstance {

	private static final NetworkTableInstance defaultInstance = new NetworkTableInstance();

	private volatile boolean serverStarted;

	public static NetworkTableInstance getDefault() {
		return defaultInstance;
	}

	public void startServer() {
		serverStarted = true;
	}

	public void stopServer() {
		serverStarted = false;
	}
}
