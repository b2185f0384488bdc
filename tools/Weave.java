import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Build step run by exec-maven-plugin at process-classes (java -cp aspectjtools.jar tools/Weave.java CLASSES CP TYPES):
 * weaves the AspectJ aspects of com.dalvanix.tower.annotation into the listed types only. 26 files of the first commit
 * already hold the woven calls (AspectX.aspectOf()) next to their annotations, so weaving every class would run
 * their advice twice; TYPES names the others, which carry only @LoginIntercept / @BanMoreClick.
 * TYPES: comma-separated binary names; each type's nested and anonymous classes (Name$...) come along.
 */
public class Weave {
    public static void main(String[] args) throws Exception {
        Path classes = Paths.get(args[0]);
        String classPath = args[1];
        Path in = classes.resolveSibling("weave-in");
        Path aspects = classes.resolveSibling("weave-aspects");
        deleteTree(in);
        deleteTree(aspects);
        for (String type : args[2].split(",")) {
            Path file = classes.resolve(type.trim().replace('.', '/') + ".class");
            String stem = file.getFileName().toString().replace(".class", "");
            try (Stream<Path> s = Files.list(file.getParent())) {
                for (Path p : s.filter(p -> p.getFileName().toString().equals(stem + ".class")
                        || p.getFileName().toString().startsWith(stem + "$")).collect(Collectors.toList())) {
                    copy(p, in.resolve(classes.relativize(p)));
                }
            }
        }
        Path annotation = classes.resolve("com/dalvanix/tower/annotation");
        try (Stream<Path> s = Files.list(annotation)) {
            for (Path p : s.collect(Collectors.toList())) {
                copy(p, aspects.resolve(classes.relativize(p)));
            }
        }
        String[] ajc = {"-17", "-inpath", in.toString(), "-aspectpath", aspects.toString(),
                "-cp", classPath + java.io.File.pathSeparator + classes, "-d", classes.toString()};
        // ajc's main exits with a non-zero status on errors
        org.aspectj.tools.ajc.Main.main(ajc);
    }

    static void copy(Path from, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
    }

    static void deleteTree(Path p) throws IOException {
        if (Files.exists(p)) {
            try (Stream<Path> s = Files.walk(p)) {
                for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(q);
                }
            }
        }
    }
}
