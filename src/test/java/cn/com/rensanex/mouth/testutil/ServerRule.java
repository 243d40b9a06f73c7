package cn.com.rensanex.mouth.testutil;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Method;

/**
 * Starts the replacement server (stubs/stubserver) once per JVM: {@code @ClassRule public static ServerRule server = new ServerRule();}
 * The server is loaded by the system class loader, so every Robolectric sandbox talks to the same one;
 * reach it through {@link #call}, e.g. {@code ServerRule.call("reset")}, {@code ServerRule.call("ship", 1)}.
 */
public class ServerRule extends ExternalResource {

	public static Object call(String method, Object... args) throws Exception {
		Class<?> server = Class.forName("stubserver.ShopServer", true, ClassLoader.getSystemClassLoader());
		for (Method m : server.getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				return m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	@Override
	protected void before() throws Throwable {
		call("start");
	}
}
