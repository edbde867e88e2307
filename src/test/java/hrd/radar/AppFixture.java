package hrd.radar;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * One JobfileApp for all tests, as the program starts it: user.home under target/, and the AOC
 * IWG1 and defaults servers pointed at the stand-in of stubs/, serving a folder the tests fill.
 */
public final class AppFixture {

    public static final File SERVED = new File("target/aoc-served").getAbsoluteFile();
    public static final File HOME = new File("target/test-home").getAbsoluteFile();
    public static final String FLIGHT = "20240926H1";
    /** The fields of an HRD 1-second record after time, lat and lon: radar altitude 3010, geo altitude 3048. */
    public static final String RECORD_REST = "300 300.0 130 128 3048 700 90 15 10 5 30 3010 8 0.1 1005 350";

    /**
     * Shared by every test class running in the same JVM. It is never cleared or restarted.
     */
    private static JobfileApp app;

    private AppFixture() {
    }

    /** The running program with no flight tab open. */
    public static synchronized JobfileApp app() throws Exception {
        if (app == null) {
            start();
        }
        // Only the tabs are cleared between tests. Files under HOME and SERVED carry over from
        // earlier tests.
        onEdt(() -> views().removeAll());
        return app;
    }

    public static TabJobViews views() {
        return app.getController().getGUI().getJobViews();
    }

    private static void start() throws Exception {
        // Leftovers from an earlier run are removed so that they cannot affect this one.
        deleteTree(HOME.toPath());
        deleteTree(SERVED.toPath());
        Files.createDirectories(HOME.toPath());
        Files.createDirectories(new File(SERVED, "defaults").toPath());
        // the sample flight of the stand-in
        Path sample = new File("stubs/aoc/iwg1").toPath();
        // walk lists each directory before its entries, and copying a directory creates it empty.
        // The folder tree therefore exists before any file is copied into it. The first path is
        // the sample root itself, which becomes iwg1.
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, new File(SERVED, "iwg1/" + sample.relativize(p)).toPath());
            }
        }
        int port;
        // Port 0 lets the system pick a free port. The socket is closed again so the server
        // process can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process server = new ProcessBuilder("bash", "stubs/aoc-server", "" + port, SERVED.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Stops the server process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // The properties are not set until the server accepts connections, waiting up to 400 × 50
        // ms, about 20 s.
        waitFor(() -> {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        // These properties must be set before JobfileApp is first loaded. The check below fails if
        // its HOME_DIRECTORY was computed from an earlier user.home.
        System.setProperty("user.home", HOME.getPath());
        System.setProperty("iwg1.url", "http://127.0.0.1:" + port + "/iwg1");
        System.setProperty("defaults.url", "http://127.0.0.1:" + port + "/defaults/angtest_");
        if (!JobfileApp.HOME_DIRECTORY.startsWith(HOME.getPath())) {
            fail("JobfileApp was loaded before the fixture set user.home");
        }
        // Created on the event thread. invokeAndWait makes sure app is set when start returns.
        SwingUtilities.invokeAndWait(() -> app = new JobfileApp());
    }

    /** A flight tab as the Add Custom task makes it. */
    public static JobView addFlight(String flightID) {
        return views().addFlightFromAOC(flightID, null, null);
    }

    /**
     * Writes an HRD 1-second file of the sample flight: a header, three skipped lines, then count
     * records one second apart from firstSecond (hours of 24 and more are past midnight), followed
     * by the extra lines.
     */
    public static File hrdFile(String name, int firstSecond, int count, String... extra) throws IOException {
        StringBuilder text = new StringBuilder("HRD1SEC " + FLIGHT + " 1-second data\n\n\n\n");
        for (int i = 0; i < count; i++) {
            // Hours are not wrapped at midnight. For example, s = 86400 is written as "240000" and
            // s = 86519 as "240159".
            int s = firstSecond + i;
            // Locale.ROOT keeps '.' as the decimal separator whatever the default locale is.
            text.append(String.format(Locale.ROOT, "%02d%02d%02d %.3f %.3f %s\n",
                    s / 3600, s / 60 % 60, s % 60, 25 + i * 0.001, 80 + i * 0.002, RECORD_REST));
        }
        for (String line : extra) {
            text.append(line).append('\n');
        }
        File file = new File(HOME, name);
        Files.writeString(file.toPath(), text);
        return file;
    }

    /** The times (HHmmss) of the records of a saved track file's lines. */
    public static List<String> trackTimes(List<String> track) {
        List<String> times = new ArrayList<>();
        for (String line : track) {
            // Each track line must have at least 14 characters, with the time at characters 8 to
            // 13. Shorter lines throw StringIndexOutOfBoundsException.
            times.add(line.substring(8, 14));
        }
        return times;
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    public static Thread inThread(Runnable r) {
        Thread t = new Thread(r);
        t.start();
        return t;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 400 tries 50 ms apart gives about 20 s before the test fails.
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /**
     * Waits for the next option pane the program shows, answers it with the value (and the input,
     * where it asks for one) and returns its message.
     */
    public static String answer(int value, String input) throws Exception {
        // A one-element array lets the lambda store the pane it found.
        JOptionPane[] pane = new JOptionPane[1];
        waitFor(() -> (pane[0] = showing(JOptionPane.class)) != null);
        String message = String.valueOf(pane[0].getMessage());
        Window dialog = SwingUtilities.getWindowAncestor(pane[0]);
        // the pane resets its value when its dialog is shown: answer again until it closes
        waitFor(() -> {
            // The pane is only touched on the event thread. Each poll queues another answer until
            // the dialog stops showing.
            SwingUtilities.invokeLater(() -> {
                if (input != null) {
                    pane[0].setInputValue(input);
                }
                pane[0].setValue(value);
            });
            return !dialog.isShowing();
        });
        return message;
    }

    /** Waits for the program's file chooser and approves the file. */
    public static void choose(File file) throws Exception {
        JFileChooser[] chooser = new JFileChooser[1];
        waitFor(() -> (chooser[0] = showing(JFileChooser.class)) != null);
        onEdt(() -> {
            chooser[0].setSelectedFile(file);
            chooser[0].approveSelection();
        });
    }

    private static <T extends Component> T showing(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && shown(w)) {
                List<T> found = all(w, type);
                if (!found.isEmpty()) {
                    return found.get(0);
                }
            }
        }
        return null;
    }

    /**
     * Whether the window shows and, if modal, its show() has entered the modal loop: a hide
     * before that leaves the thread that showed it waiting for good.
     */
    public static boolean shown(Window window) {
        if (!window.isShowing() || !(window instanceof Dialog) || !((Dialog) window).isModal()) {
            return window.isShowing();
        }
        // The modal loop of a shown dialog runs inside WaitDispatchSupport.enter on some thread.
        // Finding that frame means show() has reached it.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("java.awt.WaitDispatchSupport") && frame.getMethodName().equals("enter")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The components of the type inside the container, in layout order. */
    public static <T extends Component> List<T> all(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first: a matching container comes before the matches inside it.
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    /** A private field of the job form. */
    @SuppressWarnings("unchecked")
    public static <T> T field(JobViewCommon view, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at JobViewCommon itself. A field declared in a superclass
        // throws NoSuchFieldException.
        Field f = JobViewCommon.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(view);
    }

    public static void deleteTree(Path root) throws IOException {
        if (Files.exists(root)) {
            try (Stream<Path> paths = Files.walk(root)) {
                // Reverse order deletes children before their parents, so every directory is
                // already empty when it is deleted.
                for (Path p : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(p);
                }
            }
        }
    }
}
