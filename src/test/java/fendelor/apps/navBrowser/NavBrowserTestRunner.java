package fendelor.apps.navBrowser;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, which also loads the app's own MIDlet bridge into the sandbox: Robolectric
 * leaves every javax class to the system class loader, where Activity is not Robolectric's.
 */
public class NavBrowserTestRunner extends RobolectricTestRunner {
    public NavBrowserTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The builder copies Robolectric's own configuration, so only shouldAcquire differs from
        // it.
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
                b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                // Loaded inside the sandbox, the javax.microedition classes extend the
                // instrumented Activity. Every other name is left to Robolectric.
                return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
            }
        };
    }
}
