// Stand-in for a network receipt printer (a device), not a printer's firmware: it listens on
// port 9100 of this machine and keeps what each connection sends in a file of its own,
// print-1.bin, print-2.bin, ... in the folder given (prints/ by default).
// Run: java stubs/PrinterStub.java [folder]
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class PrinterStub {
    public static void main(String[] args) throws IOException {
        Path folder = Paths.get(args.length > 0 ? args[0] : "prints");
        Files.createDirectories(folder);
        try (ServerSocket server = new ServerSocket(9100, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Printer listening on 127.0.0.1:9100, keeping prints in " + folder);
            for (int n = 1; ; n++) {
                try (Socket socket = server.accept()) {
                    Path file = folder.resolve("print-" + n + ".bin");
                    long size = Files.copy(socket.getInputStream(), file, StandardCopyOption.REPLACE_EXISTING);
                    System.out.println(file + ": " + size + " bytes");
                }
            }
        }
    }
}
