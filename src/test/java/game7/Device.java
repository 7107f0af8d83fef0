/*
 * Sets up MicroEmulator's headless emulator with its default device and an in-memory record store.
 * The setup runs once per JVM, so any number of test classes can call init before they use lcdui
 * images, fonts or saved records.
 */
package game7;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/** Test helper: sets up MicroEmulator's headless device, so that lcdui images, fonts and the record store work. */
final class Device {

    /**
     * Set only after setup succeeds, so a failed setup is tried again on the next call.
     */
    private static boolean ready;

    static synchronized void init() throws Exception {
        if (ready) {
            return;
        }
        // The emulator is a private field of Headless, so it is read by reflection from a fresh
        // Headless instance.
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        Common emulator = (Common) field.get(new Headless());
        ArrayList params = new ArrayList();
        // The "--rms memory" pair selects the in-memory record store, so saved records live only
        // as long as the JVM.
        params.add("--rms");
        params.add("memory");
        emulator.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        ready = true;
    }
}
