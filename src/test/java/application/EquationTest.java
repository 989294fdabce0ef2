/*
 * Checks how Equation calculates: precedence, parentheses, unary minus, modulo and parameters
 * bound by name order. It also checks that mistakes return -1 and print their messages to
 * System.err, and that EquationTesting.main, fed scripted input, reports a bad equation and still
 * answers a good one.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * Equation's rules, as a custom link and EquationTesting use them. No JavaFX toolkit runs here, so errors are printed.
 */
class EquationTest {

	static double calculate(String equation, double... values) {
		// Binds a to the first value and b to the second.
		return new Equation(equation, "a", "b").calculate(values);
	}

	@Test
	void precedenceParenthesesSignsAndModulo() {
		assertEquals(13, calculate("a*2+b", 5, 3));
		assertEquals(-1, calculate("a-b*2", 5, 3));
		assertEquals(4, calculate("(a+b)/(a-b)", 5, 3));
		// 5/3 is not exact, so the comparison uses a tolerance; 5/3*5 is evaluated left to right.
		assertEquals(5.0 / 3 * 5, calculate("(a/b*a)", 5, 3), 1e-9);
		assertEquals(12, calculate("((a+1)*2)", 5, 3));
		assertEquals(-1, calculate("-a+4", 5, 3));
		assertEquals(-12, calculate("-3*4", 5, 3));
		assertEquals(-5, calculate("-(a)", 5, 3));
		// The leading space is accepted; 2*(-5)+1 = -9.
		assertEquals(-9, calculate(" 2*(-a)+1", 5, 3));
		assertEquals(2, calculate("a%b", 5, 3));
	}

	@Test
	void parametersAreTakenByName() {
		assertEquals(-2, new Equation("b-a", "a", "b").calculate(5, 3));
		// Names are bound in constructor order: with ("b","a") and (5,3), b is 5 and a is 3, so
		// b-a gives 2, not -2.
		assertEquals(2, new Equation("b-a", "b", "a").calculate(5, 3));
	}

	@Test
	void mistakesArePrintedWhereNoToolkitRuns() {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The output stream flushes automatically, so every message is in the buffer by the time
		// it is read.
		System.setErr(new PrintStream(printed, true));
		try {
			assertEquals(-1, calculate("a+b", 5));
			assertEquals(-1, calculate("*a", 5, 3));
			calculate("a+c", 5, 3);
		} finally {
			// Restored in finally, so later tests print normally even when an assertion here
			// fails.
			System.setErr(err);
		}
		String errors = printed.toString();
		assertTrue(errors.contains("Invalid number of parameters"), errors);
		assertTrue(errors.contains("You can't have * first"), errors);
		assertTrue(errors.contains("Problem with symbol or expression: c"), errors);
	}

	@Test
	void equationTestingReportsAMistakeAndGoesOn() {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The script begins with the invalid *a and later gives a*2+b with parameters a,b and
		// values 5 3, so 5*2+3 = 13.
		System.setIn(new ByteArrayInputStream("*a\na\nn\ny\na*2+b\na,b\ny\n5 3\nn\nn\n".getBytes()));
		System.setOut(new PrintStream(printed, true));
		try {
			EquationTesting.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Answer: 13.0"), printed.toString());
	}
}
