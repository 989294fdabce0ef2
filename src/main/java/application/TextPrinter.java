/*
 * A background thread batches text queued by append and writes it to the current console on the
 * JavaFX thread, checking every 100 ms. The printComplete flag allows at most one pending runLater
 * batch at a time. Each batch drains the whole queue into one append.
 */
package application;

import java.util.Vector;

import javafx.application.Platform;

public class TextPrinter extends Thread {

	private String text;
	private String textTwo;
	private ConsolePane latestConsole;
	private Vector<String> vectorString = new Vector<String>();
	private boolean printComplete;
	
	public TextPrinter(ConsolePane initialConsole) {
		this.latestConsole = initialConsole;
		this.text = "";
		this.textTwo = "";
		printComplete = true;
	}
	
	@Override
	public void run() {
		while(!isInterrupted()) {

			if(vectorString.size() != 0 && printComplete) {
				printComplete = false;
				Platform.runLater(new Runnable() {
					
					@Override
					public void run() {
						while(vectorString.size() != 0) {
							text += vectorString.remove(0);
						}
						latestConsole.appendText(text);
						text = "";
						printComplete = true;
					}
				});
			}
			
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
				break; //Interrupted: stop printing
			}
		}
	}
	
	/**
	 * Later batches go to the new console, and text already queued is not lost.
	 */
	public void outputTo(ConsolePane console) {
		this.latestConsole = console;
	}
	
	public void append(String text) {
		vectorString.add(text);
	}
	
	/**
	 * Returns true only if characters at even indices are not 'a' and those at odd indices are
	 * 'a'; an empty textTwo gives true.
	 */
	public boolean checkText() {
		System.out.println("\n" + textTwo.length());
		System.out.println(textTwo);
		for(int i = 0; i < textTwo.length(); i++)
			if(i %2 == 0) {
				if(textTwo.charAt(i) == 'a')
					return false;
			} else
				if(textTwo.charAt(i) != 'a')
					return false;
		
		return true;
	}
	
}
