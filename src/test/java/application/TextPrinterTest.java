package application;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * The thread that hands the program's output to the console.
 */
class TextPrinterTest {

	@Test
	void endsWhenInterruptedInItsSleep() throws InterruptedException {
		// A null argument is enough, since the thread is only started and stopped.
		TextPrinter printer = new TextPrinter(null);
		printer.start();
		Thread.sleep(300);
		printer.interrupt();
		// Bounded so that a printer that ignores the interrupt fails the test instead of hanging
		// it.
		printer.join(5000);
		assertFalse(printer.isAlive());
	}
}
