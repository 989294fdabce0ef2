/*
 * A JavaFX desktop tool for driving a robot program without real hardware. It loads settings from
 * XML files, builds a main window with two on-screen joysticks, an enable button and a console
 * that captures System.out, and adds menus to pick, build, run and inspect a robot through the
 * RobotRunner and RobotIO singletons. A separate modal window has tabs for general options,
 * renaming and linking robot outputs and sensors, linking robot joysticks to physical JInput
 * controllers, and viewing comms table values. Typed keys are matched against key bindings stored
 * in the properties and moved onto the virtual joysticks. The properties map must be loaded before
 * any getProperty call, so start loads it first and stop writes it back.
 */
package application;

import edu.wpi.first.wpilibj.DriverStation.RobotState;
import edu.wpi.first.wpilibj.Joystick;
import edu.wpi.first.wpilibj.SendableBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.InvalidPropertiesFormatException;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SelectionModel;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TabPane.TabClosingPolicy;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputDialog;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Modality;
import javafx.stage.Popup;
import javafx.stage.Stage;
import javafx.util.Callback;

import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;

import org.usfirst.frc.team1126.implementation.ClassicJoystick;
import org.usfirst.frc.team1126.implementation.JInputJoystick;
import org.usfirst.frc.team1126.implementation.OutputBase;
import org.usfirst.frc.team1126.implementation.RobotIO;
import org.usfirst.frc.team1126.implementation.RobotRunner;
import org.usfirst.frc.team1126.implementation.SensorBase;
import org.usfirst.frc.team1126.implementation.VirtualJoystick;

/**
 * Application subclass whose fields are created in start and then reached from menu, button and
 * key handlers on the JavaFX thread. Many handlers assume start has already built the panes and
 * lists they touch.
 */
public class TestingControls extends Application {
	//GUI items
	private Stage primaryStage;
	private BorderPane root;
	private MenuBar menuBar;
	private SplitPane centerPane;
	/**
	 * Last saved position of the split between the enable-button box and the docked console, kept
	 * so the console can be re-docked where it was.
	 */
	private double consoleDivider;
	
	/**
	 * Modal window holding the tabs pane; it is built once in setUpPropertiesMenu and only shown
	 * or hidden afterwards.
	 */
	private Stage propertySettings;
	private TabPane tabs;
	
	
	//Robot things GOES HERE
	private MenuItem robotRunButton;
	/**
	 * Modal window listing live motor and sensor values, built once by setUpRobotMenu and refilled
	 * each time displayRobotInfo opens it.
	 */
	private Stage robotInfo;
	private TabPane robotTabs;
	private Tab robotMotorTab;
	private TableView<OutputBase> robotMotors;
	private Tab robotSensorTab;
	private TableView<SensorBase> robotSensors;
	/**
	 * Set from the logging check box listener; start resets it to false.
	 */
	private boolean dataLogging;
	
	//General property things GOES HERE
	private Tab generalProperties;
	/**
	 * Console docked in the main split pane; it is the first target of textPrinter.
	 */
	private ConsolePane console;
	private Stage consoleWindow;
	/**
	 * Console used inside the separate window, created lazily the first time that window opens.
	 */
	private ConsolePane consoleForWindow;
	
	//Robot Property things GOES HERE
	private Tab robotProperties; 
	private ListView<OutputBase> outputList;
	private ListView<SensorBase> sensorList;
	
	//Joystick property things GOES HERE
	private Tab controlsProperties;
	/**
	 * Virtual joystick on port 1; keyboard bindings and the enable button act on it.
	 */
	private JoystickPane rightJoystick;
	/**
	 * Virtual joystick on port 0.
	 */
	private JoystickPane leftJoystick;
	/**
	 * Physical controllers found through JInput, each wrapped as a JInputJoystick.
	 */
	private ListView<ClassicJoystick> connectedJoysticks;
	/**
	 * Joysticks the robot program registered with RobotIO; these can be given a background
	 * joystick to read from.
	 */
	private ListView<Joystick> inputs;
	
	// Running robot things GOES HERE
	private Button robotMode;
	
	//Comms properties
	private Tab networkTablesProperties;
	
	//Console Printer
	private PrintStream printStream;
	/**
	 * Receives every character written to System.out and forwards it to whichever ConsolePane it
	 * currently outputs to.
	 */
	private TextPrinter textPrinter;
	
	//Colors
	private Background background;
	
	/**
	 * Maps a property-set name to its Properties; the DEFAULT_PROPERTIES_NAME entry holds the
	 * general settings and key bindings, and other entries come from readProperties.
	 */
	private Map<String, Properties> properties;
	
	/**
	 * Directory of the general settings file, written as properties.xml here.
	 */
	final private String PROPERTY_XML_LOCATION = "data" + File.separator;
	
	/**
	 * Directory for the other property sets, one XML file per set name.
	 */
	final private String PROPERTY_JOYSTICK_XML_LOCATION = "data" + File.separator + "joysticks" + File.separator;
	
	/**
	 * Key of the general settings in the properties map, and the base name of its XML file.
	 */
	final private String DEFAULT_PROPERTIES_NAME = "properties";
	
	/**
	 * Directory the native libraries are unpacked into and that both library path properties point
	 * to.
	 */
	final static private String NATIVE_LIBRARY_LOCATION = "data" + File.separator + "nativeLibraries";
	/**
	 * Where the bundled zip of native libraries is copied before unpacking.
	 */
	final static private String NATIVE_LIBRARY_ZIP = "data" + File.separator + "nativeLibraries.zip";
	//Errors from other threads whose window is open
	final static private Set<String> errorsShowing = ConcurrentHashMap.newKeySet();
	
	
	/**
	 * Builds the whole main window, and the order matters here. loadProperties must run first
	 * because nearly every later step reads a property. primaryStage must be set before the
	 * properties and robot windows are built, since they use it as their owner. centerPane must
	 * exist before displayEnablingButton and displayConsole add to it. setColors runs last because
	 * it needs root, centerPane and console.
	 */
	@Override
	public void start(Stage primaryStage) throws Exception {
		// Logging starts off on each launch; only the check box changes it.
		dataLogging = false;
		loadProperties();
		
		// Base setup
		this.primaryStage = primaryStage;
		this.primaryStage.setTitle("Virtual Controls");
		root = new BorderPane();
		root.setPrefSize(400, 400);
		Scene scene = new Scene(root);
		// Closing the main window exits the JavaFX platform, which in turn runs stop and saves the
		// properties.
		primaryStage.setOnCloseRequest(event -> close());
		
		// Console setup
		console = new ConsolePane();
		// The printer is started before System.out is redirected so no output is lost once the
		// stream points at it.
		textPrinter = new TextPrinter(console);
		textPrinter.start();
		// Adapts System.out to the console by turning each byte into one char and queuing it
		// through appendText.
		OutputStream os = new OutputStream() {
		    @Override
		    public void write(int b) throws IOException {
		        appendText(String.valueOf((char) b));
		    }
		};
		printStream = new PrintStream(os);
		System.setOut(printStream);
		// At this point background is still null, so panes built here that call setBackground get
		// no fill; updatePropertySettings applies the colour to the tabs pane later.
		setUpPropertiesMenu();
		setUpRobotMenu();
		centerPane = new SplitPane();
		centerPane.setOrientation(Orientation.VERTICAL);
		// The enable-button box is added first so it sits above the console in the vertical split.
		displayEnablingButton();
		// The saved --separate-console value decides whether the console starts in its own window
		// or docked in the main window.
		if(getProperty("--separate-console").equals("true"))
			displayConsole(true);
		else
			displayConsole(false);
		
		//Menu setup
		setUpMenus();
		root.setTop(menuBar);
		root.setCenter(centerPane);
		
		//Virtual joysticks setup
		leftJoystick = new JoystickPane(new VirtualJoystick(0));
		rightJoystick = new JoystickPane(new VirtualJoystick(1));
		// Each pane gets one axis and four buttons, which matches handleKeyPress using axis 0 and
		// button indices 0 to 3.
		for(JoystickPane joystick : new JoystickPane[] {leftJoystick, rightJoystick}) {
			joystick.setPrefSize(300, 400);
			joystick.addAxis();
			for(int i = 0; i < 4; i++)
				joystick.addButton();
		}
		root.setLeft(leftJoystick);
		root.setRight(rightJoystick);
		// Widens the window by both joystick panes, for example 400 + 300 + 300 = 1000.
		root.setPrefWidth(root.getPrefWidth() + leftJoystick.getPrefWidth() + rightJoystick.getPrefWidth());
		// Registered as an event filter so typed keys reach the bindings during the capture phase,
		// before a focused control can consume them.
		scene.addEventFilter(KeyEvent.KEY_TYPED, this::handleKeyPress);
		primaryStage.setScene(scene);
		primaryStage.show();
		
		//Set colors 
		setColors();
		
	}
	
	/**
	 * Makes the native libraries that JInput needs loadable. On the first run it copies the
	 * bundled zip out of the jar and unpacks it. On every run it then points the library path
	 * properties at the unpacked directory.
	 */
	public static void loadNativeLibraries() {
		File fileDir = new File(NATIVE_LIBRARY_LOCATION);
		// The directory is created before unpacking, so a second run skips extraction even if the
		// first extraction failed.
		if(!fileDir.exists()) { // It's a first time startup
			try {
				fileDir.mkdirs();
				File file = new File(NATIVE_LIBRARY_ZIP);
				System.out.println(file.getParentFile().getAbsolutePath());
				// Files.copy throws if the target zip already exists; that IOException is caught
				// below and the unzip step is skipped.
				Files.copy(TestingControls.class.getResourceAsStream("/nativeLibraries.zip"), Paths.get(file.getParentFile().getAbsolutePath(), "nativeLibraries.zip"));
				RobotRunner.unzip(file, file.getParent());
			} catch(IOException e) {
				e.printStackTrace();
			}
		}

		// The library path properties are set on every run, whether or not extraction happened.
		try {
			System.setProperty("java.library.path", fileDir.getAbsolutePath());
			System.setProperty("net.java.games.input.librarypath", fileDir.getAbsolutePath());
			// Reset sys_paths so the new library path is picked up
			Field sysPath = ClassLoader.class.getDeclaredField("sys_paths");
			sysPath.setAccessible(true);
			sysPath.set(null, null);
		} catch(Throwable e) {
			e.printStackTrace(); 
		}
	}

	//Robot setup stuff
	private void displayRobotInfo(){
		loadMotorMenu();
		robotInfo.show();
		robotInfo.toFront();
	}
	
	/**
	 * Clears both tables and refills them from RobotIO, so opening the window twice shows each
	 * item only once.
	 */
	private void loadMotorMenu(){
		robotMotors.getItems().clear();
		robotSensors.getItems().clear();
		robotMotors.getItems().addAll(RobotIO.getInstance().getOutputs());
		robotSensors.getItems().addAll(RobotIO.getInstance().getSensors());
	}
	
	/**
	 * Builds the Robot Info window with two tabs, each holding a two-column name/value table. The
	 * value cells are bound to each item's observable property, so values update while the window
	 * is open.
	 */
	private void setUpRobotMenu(){
		robotTabs = new TabPane();
		
		// Motor entry
		robotMotorTab = new Tab("Motors");
		
		// One 5% buffer constraint is used on both sides of a 90% list column, so the columns
		// total 100%. The same objects are shared by the motor and sensor grids.
		ColumnConstraints buffer = new ColumnConstraints();
		buffer.setPercentWidth(5);
		
		ColumnConstraints listConstraint = new ColumnConstraints();
		listConstraint.setPercentWidth(90);
		listConstraint.setHalignment(HPos.LEFT);
		
		GridPane gpMotor = new GridPane();
		
		gpMotor.setPadding(new Insets(15,15,15,15));
		gpMotor.getColumnConstraints().addAll(buffer, listConstraint, buffer);
		
		robotMotors = new TableView<>(FXCollections.observableArrayList());
		robotMotors.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		// The new table has no columns yet; this clear keeps the column list to exactly the two
		// added below.
		robotMotors.getColumns().clear();
		
		TableColumn<OutputBase, String> outputName = new TableColumn<>();
		TableColumn<OutputBase, Number> outputValue = new TableColumn<>();
		
		outputName.setCellValueFactory(
				new Callback<CellDataFeatures<OutputBase, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(CellDataFeatures<OutputBase, String> param) {
						// The name is copied into a read-only wrapper, so a rename shows only
						// after the table is refreshed or reloaded.
						return new ReadOnlyStringWrapper(param.getValue().getName());
					}
				});
		
		outputValue.setCellValueFactory(
				new Callback<CellDataFeatures<OutputBase, Number>, ObservableValue<Number>>(){
				@Override
				public ObservableValue<Number> call(CellDataFeatures<OutputBase, Number> param) {
					// Returns the output's own observable value rather than a copy, so the cell
					// follows its changes.
					return param.getValue().getProperty();
				}
			});

		robotMotors.getColumns().add(outputName);
		robotMotors.getColumns().add(outputValue);
		
		gpMotor.add(robotMotors,1,0);
		
		robotMotorTab.setContent(gpMotor);
		
		robotSensorTab = new Tab("Sensors");
		GridPane gpSensor = new GridPane();
		
		gpSensor.setPadding(new Insets(15,15,15,15));
		gpSensor.getColumnConstraints().addAll(buffer, listConstraint, buffer);
		
		robotSensors = new TableView<>(FXCollections.observableArrayList());
		robotSensors.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		robotSensors.getColumns().clear();
		
		TableColumn<SensorBase, String> sensorName = new TableColumn<>();
		TableColumn<SensorBase, Number> sensorValue = new TableColumn<>();
		
		sensorName.setCellValueFactory(
				new Callback<CellDataFeatures<SensorBase, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(CellDataFeatures<SensorBase, String> param) {
						return new ReadOnlyStringWrapper(param.getValue().getName());
					}
				});
		
		sensorValue.setCellValueFactory(new Callback<CellDataFeatures<SensorBase, Number>, ObservableValue<Number>>() {
			@Override
			public ObservableValue<Number> call(CellDataFeatures<SensorBase, Number> param) {
				// As for motors, the cell is bound directly to the sensor's observable value.
				return param.getValue().getProperty();
			}
		});

		robotSensors.getColumns().add(sensorName);
		robotSensors.getColumns().add(sensorValue);
		
		gpSensor.add(robotSensors, 1, 0);
		
		robotSensorTab.setContent(gpSensor);
		
		robotTabs.getTabs().add(robotMotorTab);
		robotTabs.getTabs().add(robotSensorTab);
		robotTabs.setPrefSize(200, 200);
		// Tabs cannot be closed, so both tables stay reachable.
		robotTabs.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);
		
		robotInfo = new Stage();
		robotInfo.initOwner(primaryStage);
		robotInfo.setScene(new Scene(robotTabs, 1200, 600));
		// WINDOW_MODAL blocks input to the main window while this one is open.
		robotInfo.initModality(Modality.WINDOW_MODAL);
	}
	
	/**
	 * Loads the named set from the joysticks directory and stores it under a name not already in
	 * the map. A missing file is not an error: an empty Properties is stored and true is returned.
	 * Only a read or parse exception shows an error and returns false, and in that case nothing is
	 * stored.
	 */
	public boolean readProperties(String propertyName) {
		Properties property = new Properties();
		File file = new File(PROPERTY_JOYSTICK_XML_LOCATION + propertyName + ".xml");
		try{
			if(file.exists())
				property.loadFromXML(new FileInputStream(file));
		}catch(InvalidPropertiesFormatException ex){
			ex.printStackTrace();
			throwError("XML file was not formatted properly; is this an actual XML file?");
			return false;
		}catch(FileNotFoundException ex){
			ex.printStackTrace();
			throwError("Property file not found at " + file.getAbsolutePath() + " or in the resources folder created when this application was compiled at /resources/" + propertyName + ".xml.");
			return false;
		}catch(Exception ex){
			ex.printStackTrace();
			throwError("oooops");
			return false;
		}
		// Example: if "pad" is taken it becomes "pad(1)". If "pad(1)" is also taken, the loop cuts
		// at the last '(' to get "pad" and appends "(2)", then tries again.
		if(properties.keySet().contains(propertyName)) { // Append a numeric suffix so an existing entry isn't overwritten
			int i = 1;
			propertyName += "(" + i + ")";
			while(properties.keySet().contains(propertyName)) {
				propertyName = propertyName.substring(0, propertyName.lastIndexOf('(')) + "(" + ++i + ")";
			}
		}
		properties.put(propertyName, property);
		return true;
	}
	
	/**
	 * Loads the general settings from data/properties.xml, or writes the defaults when that file
	 * does not exist. The map is created only if it is null, so calling this again keeps other
	 * sets and replaces only the general one.
	 */
	public void loadProperties() {
		if(properties == null)
			properties = new HashMap<String, Properties>();
		File file = null;
		try {
			file = new File(PROPERTY_XML_LOCATION + DEFAULT_PROPERTIES_NAME + ".xml");
			Properties property = new Properties();
			// The empty set is put into the map before loading, because createDefaultProperties
			// and setProperty look it up by name.
			properties.put(DEFAULT_PROPERTIES_NAME, property);
			if(file.exists())
				property.loadFromXML(new FileInputStream(file));
			else
				createDefaultProperties();
		} catch(InvalidPropertiesFormatException ex){
			ex.printStackTrace();
			throwError("XML file was not formatted properly; is this an actual XML file?");
		} catch(FileNotFoundException ex){
			ex.printStackTrace();
			// file is assigned before anything in the try can throw, so it is non-null here.
			throwError("Property file not found at " + file.getAbsolutePath() + " or in the resources folder.");
		} catch(Exception ex) {
			ex.printStackTrace();
			throwError("oops");
		}
	}
	
	/**
	 * Writes every set in the map to its own XML file. The general set goes to data/properties.xml
	 * and every other set goes to data/joysticks/<name>.xml. A failure on one set shows an error
	 * and moves on to the next.
	 */
	public void saveProperties() {
		for(String propertyName : properties.keySet()) {
			Properties property = properties.get(propertyName);
			if(propertyName.equals(DEFAULT_PROPERTIES_NAME)) {
				try {
					// This local File shadows the properties map inside this block only.
					File properties = new File(PROPERTY_XML_LOCATION);
					if(!properties.exists()) {
						properties.mkdirs();
						System.out.println(properties.getName());
					}
					property.storeToXML(new FileOutputStream(PROPERTY_XML_LOCATION + propertyName + ".xml"), null);
				} catch(IOException ex) {
					throwError("Saving properties failed trying to write to XML file.");
					ex.printStackTrace();
				}
				continue;
			}else {
				try {
					// mkdirs is called on each save; it does nothing when the directory already
					// exists.
					new File(PROPERTY_JOYSTICK_XML_LOCATION).mkdirs();
					property.storeToXML(new FileOutputStream(PROPERTY_JOYSTICK_XML_LOCATION + propertyName + ".xml"), null);
				} catch(Exception ex) {
					ex.printStackTrace();
					throwError("ooops, u probably don't have permissions to write files to the location of the jar file");
				}
			}
		}
	}
	
	/**
	 * The robot stays paused while the properties window is open; its close handler set in
	 * setUpPropertiesMenu unpauses it.
	 */
	private void displayProperties(){
		RobotRunner.getInstance().setRobotPause(true);
		updatePropertySettings();
		propertySettings.show();
		propertySettings.toFront();
	}
	
	/**
	 * Reapplies the current background and reloads the three lists from RobotIO, since the robot's
	 * devices may have changed since the tabs were built.
	 */
	private void updatePropertySettings(){
		tabs.setBackground(this.background);
		sensorList.getItems().clear();
		outputList.getItems().clear();
		inputs.getItems().clear();
		sensorList.getItems().addAll(RobotIO.getInstance().getSensors());
		outputList.getItems().addAll(RobotIO.getInstance().getOutputs());
		inputs.getItems().addAll(RobotIO.getInstance().getJoysticks());
	}
	
	/**
	 * Reads --gui-color and --text-color and applies them to the root, the split pane and the
	 * docked console. An empty value leaves that colour unset. An unparsable value shows an error,
	 * resets the GUI colour to black and clears the text colour. When no GUI colour results, the
	 * existing background is left unchanged.
	 */
	private void setColors() {
		Color mainGuiColor = null;
		Color textColor = null;
		try {
			if(!getProperty("--gui-color").equals(""))
				mainGuiColor = Color.valueOf(getProperty("--gui-color"));
			if(!getProperty("--text-color").equals(""))
				textColor = Color.valueOf(getProperty("--text-color"));
		} catch(IllegalArgumentException ex) {
			throwError("Color(s) chosen not an option");
			setProperty("--gui-color", "black");
			setProperty("--text-color", "");
			mainGuiColor = Color.valueOf(getProperty("--gui-color"));
			textColor = null;
		}
		if(mainGuiColor != null){
			this.background = new Background(new BackgroundFill(mainGuiColor, null, null));
			root.setBackground(background);
			centerPane.setBackground(background);
			console.setTextAreaBackground(mainGuiColor, textColor);
		}
	}
	
	/**
	 * All console text goes through textPrinter, which decides whether it lands in the docked pane
	 * or the window pane.
	 */
	private void appendText(String text){
		textPrinter.append(text);
	}
	
	/**
	 * Writes straight to whichever console is visible, skipping textPrinter; the Clear menu item
	 * uses this.
	 */
	private void setText(String text) {
		if(consoleWindow != null && consoleWindow.isShowing())
			consoleForWindow.setText(text);
		else
			console.setText(text);
	}
	
	/**
	 * Lets the user pick a build script or a robot jar and remembers its folder as --robot-path. A
	 * .bat runs the Gradle build on a new thread and echoes the process output into the console,
	 * then loads the jar found by RobotRunner. A .jar is loaded directly on a new thread. On
	 * systems other than Windows only a .jar choice goes any further.
	 */
	private void setRobotFile(){
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle("Select your gradlew file.");
		fileChooser.getExtensionFilters().add(new ExtensionFilter("Gradle file", "*.bat", "*.jar"));
		if(!getProperty("--robot-path").equals(""))
			fileChooser.setInitialDirectory(new File(getProperty("--robot-path")));
		Popup p = new Popup();
		File robotBuildFile = fileChooser.showOpenDialog(p);
		// A cancelled dialog returns null, and nothing changes.
		if(robotBuildFile != null){
			setProperty("--robot-path", robotBuildFile.getParent());
			if(System.getProperty("os.name").toLowerCase().startsWith("win") || robotBuildFile.getName().endsWith(".jar")){//Windows code for starting Robot
				String fileExtension = robotBuildFile.getName().substring(robotBuildFile.getName().lastIndexOf("."));
				if(fileExtension.equals(".bat")) {
					new Thread(new Runnable(){
						@Override
						public void run(){
							// Run is disabled while building; loadJar enables it again only if a
							// robot was loaded.
							robotRunButton.setDisable(true);
							Process p = RobotRunner.getInstance().initRobotGradle(robotBuildFile.getAbsolutePath());
							InputStreamReader input = new InputStreamReader(p.getInputStream());
							// Reads one char at a time while the build process is alive and
							// appends it to printStream, so build output appears in the console as
							// it is produced.
							while(p.isAlive()){
								try {
									printStream.append((char) input.read());
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							String jarFile = RobotRunner.getInstance().getRobotJar();
							if(jarFile != null)
								loadJar(jarFile);
							else
								System.out.println("Failed to find built jar, check Gradle logs.");
						}
					}).start();
				}else if(fileExtension.equals(".jar")){
					new Thread(new Runnable(){
						@Override
						public void run(){
							robotRunButton.setDisable(true);
							loadJar(robotBuildFile.getAbsolutePath());
						}
					}).start();
				}else
					System.out.println("Invalid filetype!");
			}
		}
	}
	
	/**
	 * Hands the jar to RobotRunner, and only when hasRobot then reports a robot does it re-enable
	 * the Run menu item.
	 */
	private void loadJar(String jarFile){
		RobotRunner.getInstance().initRobot(jarFile, null);
		if(RobotRunner.getInstance().hasRobot()){
			System.out.println("Robot ready to deploy!");
			robotRunButton.setDisable(false);
		}
	}

	/**
	 * Shows comms table keys and values as two parallel lists, filled from RobotRunner when the
	 * tab is built. Refresh sets the load-dashboard flag, then replaces both lists with the
	 * current keys and values.
	 */
	private void setUpNetworkTablesTab() {
		networkTablesProperties = new Tab("Network Tables");
		GridPane networkTablesPropertiesPane = new GridPane();
		networkTablesPropertiesPane.setBackground(background);
		networkTablesPropertiesPane.setPadding(new Insets(15,15,15,15));
		networkTablesPropertiesPane.setVgap(15);
		ListView<String> keys = new ListView<String>();
		keys.getItems().addAll(RobotRunner.getInstance().getCommsTableKeys());
		ListView<Double> values = new ListView<Double>();
		values.getItems().addAll(RobotRunner.getInstance().getCommsTableValues());
		Button refreshNetworkTable = new Button("Refresh");
		refreshNetworkTable.setOnAction(event -> {
			RobotRunner.getInstance().setLoadDashboard(true);
			keys.getItems().clear();
			keys.getItems().addAll(RobotRunner.getInstance().getCommsTableKeys());
			keys.refresh();
			values.getItems().clear();
			values.getItems().addAll(RobotRunner.getInstance().getCommsTableValues());
			values.refresh();
		});
		networkTablesPropertiesPane.add(refreshNetworkTable, 1, 0);
		networkTablesPropertiesPane.add(keys, 0, 2);
		networkTablesPropertiesPane.add(values, 2, 2);
		networkTablesProperties.setContent(networkTablesPropertiesPane);
	}
	
	/**
	 * Replaces the general set with the built-in defaults and saves every set to disk. These keys
	 * are the ones handleKeyPress, setColors, setRobotFile and start read back, so each needs a
	 * value here for getProperty to return non-null.
	 */
	private void createDefaultProperties(){
		properties.get(DEFAULT_PROPERTIES_NAME).clear();
		setProperty("--robot-path", "");
		setProperty("--separate-console", "false");
		setProperty("--gui-color", "#93FFE3");
		setProperty("--text-color", "red");
		setProperty("--jdk-path", "");
		
		setProperty("--key-both-joy-full", "w");
		setProperty("--key-left-joy-full", "a");
		setProperty("--key-right-joy-full", "d");
		
		setProperty("--key-both-joy-full-back", "s");
		setProperty("--key-left-joy-full-back", "");
		setProperty("--key-right-joy-full-back", "");
		
		setProperty("--key-both-joy-zero", "0");
		
		setProperty("--key-right-joy-button-one", "1");
		setProperty("--key-right-joy-button-two", "2");
		setProperty("--key-right-joy-button-three", "3");
		setProperty("--key-right-joy-trigger", "4");
		
		setProperty("--key-left-joy-button-one", "5");
		setProperty("--key-left-joy-button-two", "6");
		setProperty("--key-left-joy-button-three", "7");
		setProperty("--key-left-joy-trigger", "8");
		
		setProperty("--key-xbox-button-x", "X");
		setProperty("--key-xbox-button-y", "Y");
		setProperty("--key-xbox-button-a", "A");
		setProperty("--key-xbox-button-b", "B");
		
		setProperty("--key-xbox-trigger-left", "");
		setProperty("--key-xbox-trigger-right", "");
		setProperty("--key-xbox-bumper-left", "");
		setProperty("--key-xbox-bumper-right", "");
		saveProperties();
	}
	
	/**
	 * Shortcut that reads from the general set.
	 */
	public String getProperty(String property){
		return getProperty(DEFAULT_PROPERTIES_NAME, property);
	}
	
	/**
	 * propertyType must name a set already in the map, and the returned value is null when the key
	 * is absent.
	 */
	public String getProperty(String propertyType, String property) {
		return properties.get(propertyType).getProperty(property);
	}
	
	private void setProperty(String key, String value){
		properties.get(DEFAULT_PROPERTIES_NAME).setProperty(key, value);
	}
	
	/**
	 * The third argument is the set name; the key and value come first.
	 */
	private void setProperty(String key, String value, String property) {
		properties.get(property).setProperty(key, value);
	}

	/**
	 * The four tab builders run before the TabPane is created, because it adds the tabs they
	 * assign to fields.
	 */
	private void setUpPropertiesMenu(){
		setUpGeneralTab();
		setUpRobotTab();
		setUpControlsTab();
		setUpNetworkTablesTab();
		tabs = new TabPane();
		tabs.getTabs().addAll(generalProperties, robotProperties, controlsProperties, networkTablesProperties);
		tabs.setPrefSize(200, 200);
		tabs.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);
		
		propertySettings = new Stage();
		propertySettings.initOwner(primaryStage);
		propertySettings.setScene(new Scene(tabs,1200,600));
		propertySettings.setTitle("Property Settings");
		propertySettings.initModality(Modality.WINDOW_MODAL);
		propertySettings.setOnCloseRequest(event -> RobotRunner.getInstance().setRobotPause(false));
	}

	/**
	 * Builds the Controls tab. It shows robot joysticks on the left and JInput controllers on the
	 * right, with buttons between and above them to refresh both lists, rename an entry, and link
	 * a robot joystick to a physical controller.
	 */
	private void setUpControlsTab() {
		controlsProperties= new Tab("Controls");
		GridPane controlsPropertiesPane = new GridPane();
		controlsPropertiesPane.setBackground(this.background);
		controlsPropertiesPane.setPadding(new Insets(15,15,15,15));
		controlsPropertiesPane.setVgap(15);
		
		inputs = new ListView<Joystick>();
		inputs.getItems().addAll(RobotIO.getInstance().getJoysticks());
		
		connectedJoysticks = new ListView<ClassicJoystick>();
		Vector<ClassicJoystick> joysticks = new Vector<ClassicJoystick>();
		// Each controller JInput reports is wrapped once here; Refresh keeps these wrappers and
		// only adds or drops entries.
		for(Controller controller : ControllerEnvironment.getDefaultEnvironment().getControllers()){
			joysticks.add(new JInputJoystick(controller));
		}
		connectedJoysticks.getItems().addAll(joysticks);
		

		HBox buttonBar = new HBox();
		VBox linkBar = new VBox();
		linkBar.setAlignment(Pos.CENTER);
		buttonBar.setAlignment(Pos.CENTER);
		
		Button refreshControllers = new Button("Refresh");
		// Refresh syncs the list with the controllers JInput now reports. Example: the list holds
		// A and B and JInput reports B and C. B is removed from the pending list and keeps its
		// wrapper and name, A is dropped, and C is added as a new wrapper.
		refreshControllers.setOnAction(event -> {
			Vector<Controller> controllers = new Vector<>(Arrays.asList(ControllerEnvironment.getDefaultEnvironment().getControllers()));
			// The loop runs over a copy because entries are removed from the live list inside it.
			for(ClassicJoystick joystick : new Vector<>(connectedJoysticks.getItems())) {
				// The cast holds because only JInputJoystick wrappers are ever added to this list.
				if(controllers.contains(((JInputJoystick)joystick).getController()))
					controllers.remove(((JInputJoystick)joystick).getController());
				else
					connectedJoysticks.getItems().remove(joystick);
			}
			for(Controller controller : controllers)
				connectedJoysticks.getItems().add(new JInputJoystick(controller));
			inputs.getItems().clear();
			inputs.getItems().addAll(RobotIO.getInstance().getJoysticks());
			inputs.refresh();
			connectedJoysticks.refresh();
		});
	
		Button renameDevice = new Button("Rename controller");
		// Renames one selected entry from either list through a text dialog; an empty result from
		// the dialog leaves the name unchanged.
		renameDevice.setOnAction(event -> {
			SelectionModel<Joystick> selectedInput = inputs.getSelectionModel();
			SelectionModel<ClassicJoystick> selectedController = connectedJoysticks.getSelectionModel();
			
			// Exactly one of the two lists must have a selection
			if((selectedInput.getSelectedIndex() < 0) ^ (selectedController.getSelectedIndex() < 0)) {
				ClassicJoystick joystick;
				if(selectedInput.getSelectedIndex() > -1)
					joystick = selectedInput.getSelectedItem();
				else
					joystick = selectedController.getSelectedItem();
				TextInputDialog dialog = new TextInputDialog(joystick.getName());
				dialog.setTitle("Rename variable");
				dialog.setHeaderText("Rename the variable");
				dialog.setContentText("Enter the new name of the variable (original name - \"" + joystick.getName() + "\"):");
				dialog.setHeight(300);
				dialog.initOwner(propertySettings);
				Optional<String> input = dialog.showAndWait();
				input.ifPresent(text -> joystick.setName(text));
				inputs.refresh();
				connectedJoysticks.refresh();
			}else {
				throwError("You tried to rename a controller when either more than one thing was selected or no items were selected.");
			}
			
		});
		
		Button joystickProperties = new Button("Robot Joystick Properties");
		joystickProperties.setOnAction(event -> {
			SelectionModel<Joystick> selectedInput = inputs.getSelectionModel();
			if(selectedInput.getSelectedIndex() < 0){
				throwError("Make sure a robot joystick is selected.");
				return;
			}
		} );

		Button filters = new Button("Controller filters");
		Button linkReal= new Button("Link (JInput)");
		
		filters.setOnAction(event -> {
		});
		// Makes the selected robot joystick take its input from the selected physical controller;
		// both lists need a selection.
		linkReal.setOnAction(event -> {
			SelectionModel<Joystick> selectedInput = inputs.getSelectionModel();
			SelectionModel<ClassicJoystick> selectedController = connectedJoysticks.getSelectionModel();
			if(selectedInput.getSelectedIndex() >= 0 && selectedController.getSelectedIndex() >= 0){
				selectedInput.getSelectedItem().setBackgroundJoy(selectedController.getSelectedItem());
			}else{
				throwError("Make sure that both a robot joystick and a real joystick are selected.");
				return;
			}
		});
		
		buttonBar.getChildren().addAll(refreshControllers, renameDevice);
		linkBar.getChildren().addAll( linkReal);
		
		controlsPropertiesPane.add(buttonBar, 0, 0, 3, 1);
		controlsPropertiesPane.add(inputs, 0, 1);
		controlsPropertiesPane.add(linkBar, 1, 1);
		controlsPropertiesPane.add(connectedJoysticks, 2, 1);
		
		controlsProperties.setContent(controlsPropertiesPane);
	}

	/**
	 * Builds the Robot Properties tab. It shows sensors and outputs side by side, with a rename
	 * button and a button that opens a LinkDialog for a sensor and one or more outputs.
	 */
	private void setUpRobotTab(){
		robotProperties = new Tab("Robot Properties");
		GridPane robotPropertiesPane = new GridPane();
		robotPropertiesPane.setBackground(this.background);
		robotPropertiesPane.setPadding(new Insets(15,15,15,15));
		robotPropertiesPane.setVgap(15);
		
		ColumnConstraints buffer = new ColumnConstraints();
		buffer.setPercentWidth(5);
		
		ColumnConstraints firstListConstraint = new ColumnConstraints();
		firstListConstraint.setPercentWidth(45);
		firstListConstraint.setHalignment(HPos.LEFT);
		
		ColumnConstraints lastListConstraint = new ColumnConstraints();
		lastListConstraint.setPercentWidth(45);
		lastListConstraint.setHalignment(HPos.LEFT);
		
		// Columns are 5 + 45 + 45 + 5 = 100 percent, with the lists placed in the two middle
		// columns.
		robotPropertiesPane.getColumnConstraints().addAll(buffer, firstListConstraint, lastListConstraint, buffer);
		
		outputList = new ListView<OutputBase>();
		// Outputs allow multiple selection so several motors can be passed to LinkDialog at once.
		outputList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		outputList.getItems().addAll(RobotIO.getInstance().getOutputs());
		
		sensorList = new ListView<SensorBase>();
		sensorList.getItems().addAll(RobotIO.getInstance().getSensors());
		
		HBox buttonBar = new HBox();
		buttonBar.setAlignment(Pos.CENTER);
		
		Button renameButton = new Button("Rename item");
		renameButton.setOnAction(event -> {
			MultipleSelectionModel<OutputBase> selectedOutput = outputList.getSelectionModel();
			SelectionModel<SensorBase> selectedSensor = sensorList.getSelectionModel();
			// Exactly one list must have a selection, and the output list may not have more than
			// one selected item, because it allows multiple selection.
			if((selectedOutput.getSelectedIndex() < 0) ^ (selectedSensor.getSelectedIndex() < 0) && selectedOutput.getSelectedIndices().size() <= 1){
				SendableBase item;
				if(selectedSensor.getSelectedIndex() == -1)
					item = selectedOutput.getSelectedItem();
				else
					item = selectedSensor.getSelectedItem();
				TextInputDialog dialog = new TextInputDialog(item.getName());
				dialog.setTitle("Rename variable");
				dialog.setHeaderText("Rename the variable");
				dialog.setContentText("Enter the new name of the variable (original name - \"" + item.getName() + "\"):");
				dialog.initOwner(propertySettings);
				Optional<String> input = dialog.showAndWait();
				input.ifPresent(text -> item.setName(text));
				outputList.refresh();
				sensorList.refresh();
			}else{
				throwError("You tried to rename a sensor or motor when more than one thing was selected or nothing was selected. Please deselect everything except the thing you are trying to rename or select something to rename.");
				return;
			}
		});
		renameButton.setAlignment(Pos.CENTER);
		
		Button linkButton = new Button("Link sensor and motor(s)");
		linkButton.setAlignment(Pos.CENTER);
		linkButton.setOnAction(event -> {
			// Passes the current selections as they are; the sensor may be null when none is
			// selected.
			LinkDialog linkScreen = new LinkDialog(sensorList.getSelectionModel().getSelectedItem(), outputList.getSelectionModel().getSelectedItems());
			linkScreen.show();
		});
		
		buttonBar.getChildren().addAll(renameButton, linkButton);
		
		robotPropertiesPane.add(buttonBar, 1, 0, 2, 1);
		robotPropertiesPane.add(sensorList, 1, 1);
		robotPropertiesPane.add(outputList, 2, 1);
		
		robotProperties.setContent(robotPropertiesPane);
	}
	
	/**
	 * Builds the General tab with a button to move the console between the main window and its own
	 * window, and a button that edits the two colour properties. It also creates the data-logging
	 * check box and its listener.
	 */
	private void setUpGeneralTab(){
		this.generalProperties = new Tab("General");
		GridPane generalPropertiesContent = new GridPane();
		Button addConsoleToMainWindow = new Button("Add/Remove Console");
		addConsoleToMainWindow.setOnAction(clicked -> {
			// Stores the state the console is about to switch to: true when the window is not
			// showing now, so it is about to open. displayConsole then performs the toggle.
			setProperty( "--separate-console", (consoleWindow == null || !consoleWindow.isShowing()) + "" );
			displayConsole();
		});
		
		Button setConsoleColor = new Button("Set application color");
		setConsoleColor.setOnAction(event -> {
			Dialog<String> dialog = new Dialog<>();
			dialog.setTitle("Enter Colors");
			GridPane gridContentPane = new GridPane();
			TextField guiColor = new TextField(getProperty("--gui-color"));
			TextField textColor = new TextField(getProperty("--text-color"));
			gridContentPane.setVgap(5);
			gridContentPane.setHgap(3);
			
			gridContentPane.add(new Text("Enter color to set background of the GUI to: "),1,1);
			gridContentPane.add(new Text("Enter color to set the text color to: "),1,2);
			gridContentPane.add(new Text("Enter color to set the Joystick color to: "),1,3);
			
			gridContentPane.add(guiColor, 2, 1);
			gridContentPane.add(textColor, 2, 2);
			
			DialogPane content = dialog.getDialogPane();
			content.getButtonTypes().addAll(ButtonType.APPLY, ButtonType.CANCEL);
			content.setContent(gridContentPane);
			// Apply joins both fields as "gui, text"; any other button gives null, which leaves
			// the Optional empty so nothing is set.
			dialog.setResultConverter(button -> {
				if(button == ButtonType.APPLY)
					return guiColor.getText() + ", " + textColor.getText();
				return null;
			});
			dialog.showAndWait().ifPresent(val -> {
				// Splits on the comma added by the result converter, then trims the space that
				// followed it.
				String[] values = val.split(",");
				setProperty("--gui-color", values[0].trim());
				setProperty("--text-color", values[1].trim());
				setColors();
			});
		});
		
		CheckBox inputOutputLogging = new CheckBox("Log output/sensor data to CSV file (only affects robot startup)");
		inputOutputLogging.selectedProperty().addListener(new ChangeListener<Boolean>(){
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				dataLogging = newValue;
			}
		});
		
		
		generalPropertiesContent.setBackground(background);
		generalPropertiesContent.setPadding(new Insets(15,15,15,15));
		generalPropertiesContent.setVgap(15);
		generalPropertiesContent.setHgap(15);
		
		generalPropertiesContent.add(addConsoleToMainWindow,0,0);
		generalPropertiesContent.add(setConsoleColor,0,1);
		
		generalProperties.setContent(generalPropertiesContent);
	}
	
	/**
	 * Creates the menu bar. It opens the properties window, resets the properties after
	 * confirmation, clears the console, opens Robot Info, picks a robot, and runs or stops it.
	 */
	private void setUpMenus(){	
		menuBar = new MenuBar();
		
		Menu propertiesMenu = new Menu("Properties");
		MenuItem openProperties = new MenuItem("Open Properties Menu");
		MenuItem setToDefault = new MenuItem("Set Properties To Default");
		openProperties.setOnAction(actionEvent -> {
			displayProperties();
		});
		setToDefault.setOnAction(actionEvent -> {
			Alert cautionPopup = new Alert(AlertType.WARNING, "This will wipe all of your settings. Are you sure?", ButtonType.YES, ButtonType.NO);
			cautionPopup.setHeaderText("Caution!");
			cautionPopup.setTitle("Confirm Reset");
			// Only an explicit YES resets; NO or closing the alert keeps the current settings.
			cautionPopup.showAndWait().ifPresent(bool -> {
				if(bool == ButtonType.YES)
					createDefaultProperties();
			});
		});
		propertiesMenu.getItems().addAll(openProperties, setToDefault);
	
		Menu consoleMenu = new Menu("ConsoleOptions");
		MenuItem clear = new MenuItem("Clear console");
		clear.setOnAction(event -> {
			setText("");
		});
		consoleMenu.getItems().add(clear);
		
		Menu robotItems = new Menu("RobotOptions");
		MenuItem robotInfo = new MenuItem("Robot Info");
		robotInfo.setOnAction(event -> {
			displayRobotInfo();
		});
		robotItems.getItems().add(robotInfo);
		
		Menu robotMenu = new Menu("RobotMenu");
		MenuItem selectRobot = new MenuItem("Select Robot");
		robotRunButton = new MenuItem("Run Robot");
		selectRobot.setOnAction(event -> {
			setRobotFile();
		});
		// Toggles the robot. Stopping disables the enable button and restores both labels;
		// starting enables it. Nothing happens until a robot has been loaded.
		robotRunButton.setOnAction(event -> {
			if(RobotRunner.getInstance().hasRobot()){
				if(RobotRunner.getInstance().isRunning()){
					RobotRunner.getInstance().stopRobot();
					RobotRunner.getInstance().setRobotState(RobotState.DISABLED); //Run Robot starts it again disabled, so Enable Robot links the new joysticks
					robotMode.setText("Enable Robot");
					robotMode.setDisable(true);
					robotRunButton.setText("Run Robot");
				}else{
					RobotRunner.getInstance().startRobot();
					robotMode.setDisable(false);
					robotRunButton.setText("Stop Robot");
				}
			}
		});
		
		robotMenu.getItems().addAll(selectRobot, robotRunButton);
		
		menuBar.getMenus().addAll(propertiesMenu, robotMenu, consoleMenu, robotItems);
	}

	/**
	 * Creates the enable button inside a box at the top of the centre split. It stays disabled
	 * until the robot is started from the menu.
	 */
	private void displayEnablingButton(){
		robotMode = new Button("Enable Robot");
		robotMode.setOnAction(event -> {
				// Works only while a loaded robot is running. It switches between DISABLED and
				// TELEOP and updates the label to match.
				if(RobotRunner.getInstance().hasRobot() && RobotRunner.getInstance().isRunning()){
				if(RobotRunner.getInstance().getRobotState().equals(RobotState.DISABLED)){
					RobotRunner.getInstance().setRobotState(RobotState.TELEOP);
					for(JoystickPane joystick : new JoystickPane[] {leftJoystick, rightJoystick}) { //Robot joysticks not linked to a real controller read the virtual ones
						// The virtual pane's port, 0 for left and 1 for right, selects the robot
						// joystick; a port the robot did not register returns null and is skipped.
						Joystick robotJoystick = RobotIO.getInstance().getJoystick(joystick.underlyingJoy.getPort());
						if(robotJoystick != null && robotJoystick.getBackgroundJoy() == null)
							robotJoystick.setBackgroundJoy(joystick.underlyingJoy);
					}
					robotMode.setText("Disable Robot");
				}else{
					RobotRunner.getInstance().setRobotState(RobotState.DISABLED);
					robotMode.setText("Enable Robot");
				}
			}
		});
		robotMode.setDisable(true);
		HBox throwAwayContainer = new HBox(robotMode);
		throwAwayContainer.setPrefHeight(100);
		centerPane.getItems().add(throwAwayContainer);
		// consoleDivider is still its default here unless the console was moved before, so this
		// only sets an initial split.
		centerPane.setDividerPosition(0, consoleDivider - .1);
	}
	
	/**
	 * Startup form that picks the console's place from the saved setting instead of toggling.
	 */
	private void displayConsole(boolean showInWindow) {
		if(showInWindow)
			openConsoleWindow();
		else
			consoleToMainWindow();
	}
	
	/**
	 * Toggle form: docks the console if its window is showing, otherwise opens the window.
	 */
	private void displayConsole() {
		if(consoleWindow != null && consoleWindow.isShowing())
			consoleToMainWindow();
		else
			openConsoleWindow();
	}
	
	/**
	 * Moves console output into a separate window. The docked console is removed only when the
	 * split has exactly one divider, which means the button box and the console are both present.
	 * Its divider is saved first so it can be restored later.
	 */
	private void openConsoleWindow() {
		if(centerPane.getDividerPositions().length == 1) {
			consoleDivider = centerPane.getDividerPositions()[0];
			centerPane.getItems().remove(console);
		}
		// The window and its pane are made once and reused. The first time, they copy the docked
		// console's text and the configured colours.
		if(consoleForWindow == null) {
			consoleWindow = new Stage();
			consoleForWindow = new ConsolePane();
			consoleForWindow.setTextAreaBackground(Color.valueOf(getProperty("--gui-color")), getProperty("--text-color").equals("") ? null : Color.valueOf(getProperty("--text-color")));
			consoleForWindow.setText(console.getText());
			consoleWindow.setTitle("Console");
			consoleWindow.setScene(new Scene(consoleForWindow));
		}
		// From here on new output goes to the window pane rather than the docked one.
		textPrinter.outputTo(consoleForWindow);
		// Colours are reapplied on every open, so changes made while the window was closed take
		// effect.
		consoleForWindow.setTextAreaBackground(Color.valueOf(getProperty("--gui-color")), getProperty("--text-color").equals("") ? null : Color.valueOf(getProperty("--text-color")));
		consoleWindow.show();
	}
	
	/**
	 * Docks the console again. If the window is open, it is closed and its text copied back so
	 * nothing printed meanwhile is lost. Output is then redirected, and the console is re-added
	 * with the saved divider.
	 */
	private void consoleToMainWindow() {
		if(consoleWindow != null && consoleWindow.isShowing()) {
			consoleWindow.close();
			console.setText(consoleForWindow.getText());
		}
		textPrinter.outputTo(console);
		centerPane.getItems().add(console);
		centerPane.setDividerPosition(0, consoleDivider);
	}
	
	/**
	 * Compares the typed character with every key binding in turn. Each match runs, so one key
	 * bound to several actions triggers them all. Example with the defaults: "w" sets axis 0 of
	 * both panes to 1, "s" sets it to -1, "0" returns it to 0, and "1" to "4" press buttons 0 to 3
	 * on the right pane. Comparison is exact, so "x" does not match the "X" binding.
	 */
	private void handleKeyPress(KeyEvent event){
		String keyTyped = event.getCharacter();
		if(keyTyped != "" && keyTyped != null){
			if(getProperty("--key-both-joy-full").equals(keyTyped)){
				if(rightJoystick != null) rightJoystick.setAxis(0, 1);
				if(leftJoystick != null) leftJoystick.setAxis(0, 1);
			}
			if(getProperty("--key-left-joy-full").equals(keyTyped) && leftJoystick != null) leftJoystick.setAxis(0, 1);
			if(getProperty("--key-right-joy-full").equals(keyTyped) && rightJoystick != null) rightJoystick.setAxis(0, 1);//Full forward for this joystick
			if(getProperty("--key-both-joy-full-back").equals(keyTyped)){
				if(rightJoystick != null) rightJoystick.setAxis(0, -1); //Full backward
				if(leftJoystick != null) leftJoystick.setAxis(0, -1);
			}
			if(getProperty("--key-left-joy-full-back").equals(keyTyped) && leftJoystick != null) leftJoystick.setAxis(0, -1);
			if(getProperty("--key-right-joy-full-back").equals(keyTyped) && rightJoystick != null) rightJoystick.setAxis(0, -1);
			if(getProperty("--key-both-joy-zero").equals(keyTyped)){
				if(rightJoystick != null) rightJoystick.setAxis(0, 0);
				if(leftJoystick != null) leftJoystick.setAxis(0, 0);
			}
			if(getProperty("--key-right-joy-button-one").equals(keyTyped) && rightJoystick != null) rightJoystick.setButton(0);//Button is index based starting at 0
			if(getProperty("--key-right-joy-button-two").equals(keyTyped) && rightJoystick != null) rightJoystick.setButton(1);
			if(getProperty("--key-right-joy-button-three").equals(keyTyped) && rightJoystick != null) rightJoystick.setButton(2);
			if(getProperty("--key-right-joy-trigger").equals(keyTyped) && rightJoystick != null) rightJoystick.setButton(3);
			if(getProperty("--key-left-joy-button-one").equals(keyTyped) && leftJoystick != null) leftJoystick.setButton(0);//Button is index based starting at 0
			if(getProperty("--key-left-joy-button-two").equals(keyTyped) && leftJoystick != null) leftJoystick.setButton(1);
			if(getProperty("--key-left-joy-button-three").equals(keyTyped) && leftJoystick != null) leftJoystick.setButton(2);
			if(getProperty("--key-left-joy-trigger").equals(keyTyped) && leftJoystick != null) leftJoystick.setButton(3);
			if(getProperty("--key-xbox-button-x").equals(keyTyped)){
				System.out.println("XBox code unfinished");
			}
			if(getProperty("--key-xbox-button-y").equals(keyTyped)){
				System.out.println("XBox code unfinished");
			}
			if(getProperty("--key-xbox-button-a").equals(keyTyped)){
				System.out.println("XBox code unfinished");
			}
			if(getProperty("--key-xbox-button-b").equals(keyTyped)){
				System.out.println("XBox code unfinished");
			}
			if(getProperty("--key-xbox-trigger-left").equals(keyTyped)){
				
				System.out.println("XBox code unfinished");
			}
			if(getProperty("--key-xbox-trigger-right").equals(keyTyped)){
				
				System.out.println("XBox code unfinished");
			}
			if(getProperty("--key-xbox-bumper-left").equals(keyTyped)){
				
				System.out.println("XBox code unfinished");
			}
			if(getProperty("--key-xbox-bumper-right").equals(keyTyped)){
				
				System.out.println("XBox code unfinished");
			}
		}
	}
	
	/**
	 * JavaFX calls this when the platform exits, so every property set is written to disk on
	 * close.
	 */
	@Override
	public void stop() {
		saveProperties();
	} 
	
	/**
	 * Shows an error in a way that suits the calling thread. On the JavaFX thread it opens an
	 * application-modal alert at once without waiting for it. From other threads each distinct
	 * message is shown once, in a non-modal alert, until that alert is closed. When
	 * Platform.runLater cannot run, the message goes to standard error instead.
	 */
	public static void throwError(String errorMessage){
		if(!Platform.isFxApplicationThread()) {
			try {
				if(errorsShowing.add(errorMessage)) //A failing link reports 5 times a second: one window, which leaves Properties usable, until it is closed
					Platform.runLater(() -> showError(errorMessage, Modality.NONE).setOnHidden(event -> errorsShowing.remove(errorMessage)));
			} catch(IllegalStateException e) { //No JavaFX toolkit runs, as in EquationTesting
				// The message is removed so a later call can report it again once a toolkit is
				// available.
				errorsShowing.remove(errorMessage);
				System.err.println(errorMessage);
			}
			return;
		}
		showError(errorMessage, Modality.APPLICATION_MODAL);
	}
	
	/**
	 * Builds and shows an error alert with the given modality, and returns it so callers can
	 * attach handlers such as the one that clears errorsShowing.
	 */
	private static Alert showError(String errorMessage, Modality modality){
		Alert popupWarning = new Alert(Alert.AlertType.ERROR);
		popupWarning.setTitle("Error");
		popupWarning.setContentText(errorMessage);
		popupWarning.initModality(modality);
		popupWarning.show();
		return popupWarning;
	}
	
	/**
	 * Platform.exit ends the JavaFX application, which in turn runs stop.
	 */
	private void close(){
		Platform.exit();
	}
	
	/**
	 * Only unpacks and registers the native libraries.
	 */
	public static void main(String[] args) {
		loadNativeLibraries();
	}

}
