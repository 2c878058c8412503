package org.tordevel.iqkit;

/**
 * The test JVM's system class loader (surefire's argLine). RxJava 1.1 decides whether it runs on
 * Android by initialising android.os.Build$VERSION through the system class loader; there it finds
 * the uninstrumented android-all class, whose initialiser calls a native method and fails with an
 * Error that RxJava does not catch, and every scheduler and flatMap fails after it
 * (ReactiveX/RxJava#4697). Hidden here, RxJava takes the JVM path; Robolectric's own loader still
 * serves the class to the program.
 */
public final class HostClassLoader extends ClassLoader {

    public HostClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.equals("android.os.Build$VERSION")) {
            throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
    }
}
