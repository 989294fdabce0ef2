/*
 * Runs an interactive console loop that builds an Equation from typed text and comma-separated
 * parameter names, then evaluates it as often as asked with space-separated values.
 */
package application;

import java.util.Scanner;

public class EquationTesting {
	public static void main(String[] args) {
		Scanner sc = new Scanner(System.in);
		while(true) {
			String equationString = getUserInput("Type in equation: ",sc);
			String parametersRaw = getUserInput("Type in parameter names (comma separated, no space between params): ", sc).trim();
			Equation eq;
			// Blank parameter input builds a parameterless equation, which is later calculated
			// with no values.
			if(parametersRaw.length()!=0) {
				
				String[] equationParameters = parametersRaw.split(",");
				eq = new Equation(equationString, equationParameters);
			} else {
				eq = new Equation(equationString);
			}
			
			System.out.println("Calculate? (y/n)");
			String nextLine = sc.nextLine();
			boolean calculate=nextLine.equals("y") || nextLine.equals("Y");
			while(calculate){
				if(parametersRaw.length()!=0) {
					// Values pair with parameter names by position; a different count makes
					// calculate report an error and return -1.
					String[] dataString = getUserInput("Enter values (space separated): ", sc).trim().split(" ");
					double[] data = new double[dataString.length];
					for(int i=0;i<data.length; i++) {
						data[i] = Double.parseDouble(dataString[i]);
					}
					System.out.println("Answer: "+eq.calculate(data));
				} else {
					System.out.println("Answer: "+eq.calculate());
				}
				// Repeats the prompt until the answer is y, Y, n or N.
				while(true) {
					System.out.println("Calculate? (y/n)");
					nextLine = sc.nextLine();
					if(nextLine.equals("y") || nextLine.equals("Y") || nextLine.equals("n") || nextLine.equals("N")) {
						break;
					}
				}
				calculate = nextLine.equals("y") || nextLine.equals("Y");

			}
			System.out.println("New Equation? (only y works)");
			// Only lowercase y starts another equation; any other reply ends the loop and closes
			// the scanner.
			if(!sc.nextLine().equals("y")) {
				break;
			}
		}
		sc.close();
	}
	
	public static String getUserInput(String prompt, Scanner sc) {
		System.out.println(prompt);
		return sc.nextLine();
		
	}
}
