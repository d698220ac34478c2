package app.system;

public class StringUtils2 {

	public static Boolean isNullOrEmpty(String input){
		return (input == null) || input.isEmpty();
	}
}
