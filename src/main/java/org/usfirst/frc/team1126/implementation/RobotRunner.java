/*
 * Loads a robot program from a jar and runs its static main method on a separate thread, with a
 * NetworkTables server and RobotIO running alongside it. On Windows it can also build that
 * program: a bundled Gradle project is extracted under data/build, gradlew.bat is run against the
 * user's source folder, and the built jar is looked up in that project's libs folder. The expected
 * order is initRobot(path, main) to set robotMain, then startRobot; hasRobot reports whether the
 * first step succeeded. Because a Thread can start only once, a finished runner is replaced by a
 * fresh singleton instance that copies robotMain and the dashboard flag.
 */
package org.usfirst.frc.team1126.implementation;

import edu.wpi.first.networktables.NetworkTableInstance;
import edu.wpi.first.wpilibj.DriverStation;
import edu.wpi.first.wpilibj.IterativeRobotBase;
import edu.wpi.first.wpilibj.smartdashboard.CommsTable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class RobotRunner extends Thread {

    /**
     * Singleton created lazily by getInstance; startRobot replaces it after a run has ended, so an
     * older reference no longer points at the running instance.
     */
    private static RobotRunner robotRunner;

    /**
     * Static main(String[]) of the robot program, found by initRobot(String, String); null until a
     * jar has been loaded and its main class matched.
     */
    private Method robotMain;
    /**
     * Robot object supplied through setRobot; run clears it when main returns, so null means no
     * robot is running.
     */
    private IterativeRobotBase robot;

    private boolean loadDashboard = true;

    /**
     * Falls back to '/' and ':' if the platform reports a zero character, so unifyPath always has
     * a usable separator.
     */
    private static final char fileSeparator = File.separatorChar != (char) 0 ? File.separatorChar : '/', pathSeparator = File.pathSeparatorChar != (char) 0 ? File.pathSeparatorChar : ':';
    private static final String GRADLE_PROJECT_LOCATION = unifyPath("data/build/");
    private static final String GRADLE_PROJECT_RESOURCES = "/resources/build/build.zip",
            GRADLE_PROJECT_JAR_FOLDER = unifyPath("data/build/build/libs/");

    /**
     * Selects the frc2019 folder under the public directory, whose jdk is used for Gradle builds.
     */
    private static final String FRC_SEASON_YEAR = "2019";
    
    private RobotRunner() {

    }

    public void setRobot(IterativeRobotBase robot) { this.robot = robot; }

    public static RobotRunner getInstance() {
        if(robotRunner == null) robotRunner = new RobotRunner();
        return robotRunner;
    }

    public boolean hasRobot() {
        if(robotMain != null) return true;

        System.out.println("Please select your robot code jar first.");
        return false;
    }
    
    /**
     * Returns null while no robot object is set, without asking DriverStation.
     */
    public DriverStation.RobotState getRobotState() { return (robot != null ? DriverStation.getInstance().getState() : null); }

    public Set<String> getCommsTableKeys() {
        return CommsTable.getSubtableNames();
    }

    /**
     * Takes the first element of each subtable's value and casts it to Double, in the iteration
     * order of the subtable name set; a first element that is not a Double throws
     * ClassCastException.
     */
    public ArrayList<Double> getCommsTableValues() {
        final ArrayList<Double> values = new ArrayList<>();
        final Set<String> keys = CommsTable.getSubtableNames();

        keys.forEach(key -> {
            values.add((Double)CommsTable.getSubtableValue(key).get(0));
        });

        return values;
    }

    public void setRobotPause(boolean pause) { if(robot != null) robot.setPause(pause); }
    /**
     * Comms are attached at once only when enabling while a robot is set; otherwise run reads the
     * flag at the next start.
     */
    public void setLoadDashboard(boolean loadDashboard) {
        this.loadDashboard = loadDashboard;
        
        if(loadDashboard && robot != null) {
            RobotIO.getInstance().addComms();
            RobotIO.setLoadCommsTable(true);
        }
    }
    public void setRobotState(DriverStation.RobotState newState) { DriverStation.getInstance().setRobotState(newState); }

    public void startRobot() {
        if(getState() == State.TERMINATED) { //A thread starts only once: a new runner and RobotIO run the robot again
            RobotIO.renew();
            robotRunner = new RobotRunner();
            // Copies the loaded main method and dashboard flag so the new thread runs the same
            // program without reloading the jar.
            robotRunner.robotMain = robotMain;
            robotRunner.loadDashboard = loadDashboard;
            robotRunner.start();
        } else if(robot == null && !this.isAlive()) this.start();
    }
    public boolean isRunning() { return robot != null && robot.isRunning(); }
    public void stopRobot() { if(robot != null) robot.stopRobot(); }

    @Override
    public void run() {
        if(robotMain != null) {
            // The server is started before RobotIO and the robot program, and stopped only after
            // main returns.
            NetworkTableInstance.getDefault().startServer();

            if(loadDashboard) {
                RobotIO.setLoadCommsTable(true);
                RobotIO.getInstance().addComms();
            }

            RobotIO.getInstance().start();

            try {
                // Passes a one-element argument array holding null, so main receives a null args
                // array; this call blocks until the robot program's main returns.
                robotMain.invoke(null, new Object[1]);
            } catch(Exception e) {
                e.printStackTrace();
            }

            // Clearing robot makes isRunning, getRobotState and stopRobot treat the program as
            // stopped.
            robot = null;

            RobotIO.getInstance().interrupt();
            NetworkTableInstance.getDefault().stopServer();
        }
    }

    public Process initRobotGradle(String pathToGradlew) {
        File file = new File(unifyPath(pathToGradlew));
        System.out.println(file.getAbsolutePath());

        // The folder containing gradlew is taken as the project root; a missing gradlew yields
        // null and no build.
        if (file.exists()) return initRobot(file.getParentFile());

        return null;
    }

    public String getRobotJar() {
        // Picks the first file in directory listing order whose name contains .jar; returns null
        // when the libs folder is missing or holds no jar.
        File[] files = new File(GRADLE_PROJECT_JAR_FOLDER).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name.indexOf(".jar") != -1) {
                    return true;
                }

                return false;
            }

        });

        return (files != null && files.length > 0 ? files[0].getAbsolutePath() : null);
    }

    public static void unzip(final File src, final String destination) throws IOException {
        // Entries are written relative to destination, creating parent folders as needed; each
        // file is copied in 4096-byte chunks from the current entry until read returns -1.
        try (final ZipInputStream zis = new ZipInputStream(new FileInputStream(src))) {
            for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
                final File file = new File(destination, entry.getName());

                if (entry.isDirectory()) file.mkdirs();
                else {
                    final File parent = file.getParentFile();

                    if (!parent.exists()) {
                        parent.mkdirs();
                    }

                    try(BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                        final byte[] buffer = new byte[4096];
                        int location;

                        while ((location = zis.read(buffer)) != -1) bos.write(buffer, 0, location);
                    }
                }
            }
        }
    }

    public Process initRobot(File pathToRootProject) {
        // Builds only on Windows; on any other system, or if any step throws, it returns null
        // without starting a process.
        final boolean isWindows = System.getProperty("os.name").toLowerCase().startsWith("win");

        try {
            if(isWindows) {
                final File buildDirectory = new File(unifyPath(GRADLE_PROJECT_LOCATION));

                String publicFolder = System.getenv("PUBLIC");

                // Default used when the PUBLIC environment variable is unset.
                if(publicFolder == null) publicFolder = "C:/Users/Public";

                final File javaJDK = new File(unifyPath(publicFolder + "/frc" + FRC_SEASON_YEAR + "/jdk"));
                final File gradleBuild = new File(unifyPath(buildDirectory.getAbsolutePath()) + "/build.gradle");

                if(!gradleBuild.exists()) { //Gradle project doesn't exist
                    if(buildDirectory.exists()) { //If the build directory exists
                        // Deletes paths in reverse order so files inside a folder are removed
                        // before the folder itself.
                        Files.walk(Paths.get(buildDirectory.toURI()))
                                .sorted(Comparator.reverseOrder())
                                .map(Path::toFile)
                                .forEach(File::delete);
                    }

                    buildDirectory.mkdirs(); //Creates the build directory

                    Path currentPath = Paths.get(buildDirectory.getAbsolutePath(), "build.zip");
                    Files.copy(getClass().getResourceAsStream(GRADLE_PROJECT_RESOURCES), currentPath); //Copies the build zip to the build directory

                    unzip(new File(buildDirectory.getAbsolutePath() + "/build.zip"), buildDirectory.getAbsolutePath()); //Unzips the build zip into the build directory
                }

                final Map<String,String> environment = System.getenv();
                final ArrayList<String> environmentList = new ArrayList<>();

                // Copies the current environment except JAVA_HOME, then adds JAVA_HOME pointing at
                // the season JDK so Gradle runs with that JDK.
                for(String key : environment.keySet()) {
                    if(key.equals("JAVA_HOME")) continue;
                    else environmentList.add(key + "=" + environment.get(key));
                }

                environmentList.add("JAVA_HOME=" + javaJDK.getAbsolutePath());

                // Uses the extracted build.gradle and a Gradle home inside the build folder,
                // passes the user's src/main/java folder as srcDir, and disables the daemon so no
                // Gradle process outlives the build.
                final String command = String.format(  "cmd /c gradlew.bat build -b \"%s\" -p \"%s\" -g %s -PsrcDir=\"%s -Dorg.gradle.java.home=\"%s\" --no-daemon",
                            unifyPath(buildDirectory.getAbsolutePath() + "/") + "build.gradle",
                            unifyPath(buildDirectory.getAbsolutePath()),
                            unifyPath(buildDirectory.getAbsolutePath() + "/.gradlehome"),
                            unifyPath(pathToRootProject.getAbsolutePath() + "/src/main/java\""),
                            unifyPath(javaJDK.getAbsolutePath())
                        );

                System.out.println(command);

                // Runs from the project root so gradlew.bat is found there; the caller gets the
                // Process to read its output or wait for it.
                return Runtime.getRuntime().exec(command, Arrays.copyOf(environmentList.toArray(), environmentList.size(), String[].class), pathToRootProject);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Turns forward slashes into the platform separator, e.g. data/build/ becomes data\build\ on
     * Windows.
     */
    private static String unifyPath(String path) { return path.replace('/', fileSeparator); }

    public void initRobot(String path, String main) {
        // Clears any previously loaded program first, so a failed load leaves robotMain null and
        // hasRobot false.
        robotMain = null;
        robot = null;
        System.gc();

        try {
            JarFile jarFile = new JarFile(path);

            // With no explicit main class, the jar manifest's Main-Class attribute is used.
            if(main == null) {
                Manifest manifest = jarFile.getManifest();
                main = manifest.getMainAttributes().getValue("Main-Class");
            }

            Enumeration<JarEntry> entries = jarFile.entries();

            // Every .class entry is loaded through this loader, not only the main class.
            URL[] urls = { new URL("jar:file:" + path+"!/") };
            URLClassLoader cl = URLClassLoader.newInstance(urls);

            while (entries.hasMoreElements()) {
                JarEntry je = entries.nextElement();
                if(je.isDirectory() || !je.getName().endsWith(".class")) {
                    continue;
                }
                // -6 because of .class
                String className = je.getName().substring(0,je.getName().length()-6);
                // For example frc/robot/Main.class becomes frc/robot/Main and then frc.robot.Main,
                // which is compared with main.
                className = className.replace('/', '.');
                System.out.println(className);
                // Only the entry matching main sets robotMain; if none matches it stays null.
                if(className.equals(main)) robotMain = cl.loadClass(className).getMethod("main", String[].class);
                else {
                    cl.loadClass(className);
                }
            }

            jarFile.close();
            cl.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
