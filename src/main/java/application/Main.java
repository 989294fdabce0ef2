/*
 * Loads native libraries, runs the JavaFX application, then exits the process.
 */
package application;

public class Main {

	public static void main(String[] args) {

		TestingControls.loadNativeLibraries();
		TestingControls.launch(TestingControls.class, args);
		
		System.exit(0);
		
	 }
	
	
}
