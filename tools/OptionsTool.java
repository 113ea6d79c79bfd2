// Makes src/main/assets/options.ser (the Options object GlobalState loads at start) from the
// text list src/main/options/options.txt. Run from the project folder after a compile:
//   java -cp target/classes tools/OptionsTool.java src/main/options/options.txt src/main/assets/options.ser
import com.obmetra.mycupoftea.util.common.Option;
import com.obmetra.mycupoftea.util.common.Options;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills list fields of a fresh Options from bracketed headers and their entries, then saves the
 * object to the second path.
 */
public class OptionsTool {
	public static void main(String[] args) throws Exception {
		Options options = new Options();
		List<Option> list = null;
		for (String line : Files.readAllLines(Path.of(args[0]))) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[")) {
				list = new ArrayList<>();
				// A header "[name]" binds a new empty list to the public field called name.
				Options.class.getField(line.substring(1, line.indexOf(']'))).set(options, list);
				continue;
			}
			String[] keyValue = line.trim().split(" ", 2);
			// Lines indented two spaces join the sub-options of the last top-level entry, so every
			// entry needs a header above it.
			List<Option> target = line.startsWith("  ") ? list.get(list.size() - 1).getSubOption() : list;
			// The first number is the entry's position in its list, so "5 Green" as the third
			// entry gives Option(3, 5, "Green").
			target.add(new Option(target.size() + 1, Integer.valueOf(keyValue[0]), keyValue[1]));
		}
		Files.createDirectories(Path.of(args[1]).getParent());
		options.save(args[1]);
	}
}
