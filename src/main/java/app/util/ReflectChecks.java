/*
 * Throws ReflectIllegalArgumentsException, with its message built by String.format from the
 * arguments, when the condition is false.
 */
package app.util;

import com.fennotix.clean.utils.ReflectIllegalArgumentsException;

public class ReflectChecks {
	/**
	 *
	 * @param test 断言表达式
	 */
	public static void checkReflectArgs(boolean test, String message, Object... args) throws ReflectIllegalArgumentsException {
		if (!test) {
			throw new ReflectIllegalArgumentsException(String.format(message, args));
		}
	}

}
