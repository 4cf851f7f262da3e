/*
 * Exercises the user registration window end to end against an in-memory H2 database. Each test
 * starts the program through its main, finds the new frame, changes its private components on the
 * event thread, and then checks the dialogs and the usuario rows. Private components are reached
 * by reflection through their declared field names, so renaming a component breaks these tests.
 * Helpers poll for frames and dialogs because clicks are posted asynchronously. The db.url
 * property is set before any connection opens, so the controller and the checks share one
 * database.
 */
package Presentacion;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.toedter.calendar.JDateChooser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the window as a user would: opened through its main, fields typed, buttons clicked, and
 * the message dialogs read. Needs a display (xvfb-run where there is none).
 */
class AgregarUsuarioTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections. Rows written
     * by the controller are therefore still there when the test opens its own connection.
     */
    static final String URL = "jdbc:h2:mem:pruebas;DB_CLOSE_DELAY=-1";

    static {
        // A static initializer puts the property in place before any test opens the window, and
        // the controller reads it on every connection.
        System.setProperty("db.url", URL);
    }

    /**
     * Drops only usuario, so every test starts with no users.
     */
    @BeforeEach
    void vaciar() throws Exception {
        // The controller creates the tables on its first connection; later tests start empty.
        sql("DROP TABLE IF EXISTS usuario");
    }

    @AfterEach
    void cerrar() throws Exception {
        // Every window, dialogs included, is disposed on the event thread, so no frame from this
        // test is still showing in the next one.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    @Test
    void abreConProfesorYLasInstitucionesGuardadas() throws Exception {
        // The first opening makes the controller create the tables, so the insert into institucion
        // can succeed. The second window then loads the list including the new row.
        AgregarUsuario ventana = abrir();
        sql("INSERT INTO institucion VALUES ('Club de Prueba')");
        ventana = abrir();

        assertEquals("Profesor", this.<JComboBox<?>>campo(ventana, "JcomboTipoUsuario").getSelectedItem());
        JLabel imagen = campo(ventana, "imagenPerfil");
        // Before any photo is chosen, the label is disabled and its icon is 64 pixels wide. After
        // a choice, the photo test expects the image's own width instead.
        assertFalse(imagen.isEnabled());
        assertEquals(64, imagen.getIcon().getIconWidth());
        JComboBox<?> instituciones = campo(ventana, "jComboBoxInstituciones");
        List<String> nombres = new ArrayList<>();
        for (int i = 0; i < instituciones.getItemCount(); i++) {
            nombres.add(instituciones.getItemAt(i).toString());
        }
        // The expected order is the database's name order. For example, 'Club Nautico del Puerto'
        // comes before 'Club de Prueba' because uppercase N sorts before lowercase d.
        assertEquals(List.of("Club Atletico Central", "Club Nautico del Puerto", "Club de Prueba", "Gimnasio Municipal"), nombres);
    }

    @Test
    void cancelarCierraSinGuardar() throws Exception {
        AgregarUsuario ventana = abrir();
        llenar(ventana, "ana", "ana@correo.uy");

        // Because doClick runs inside invokeAndWait, the window has finished handling the click
        // before the assertions run.
        SwingUtilities.invokeAndWait(() -> this.<AbstractButton>campo(ventana, "BtnCancelar").doClick());

        assertFalse(ventana.isDisplayable());
        assertEquals(0, usuarios());
    }

    @Test
    void agregaUnProfesorDeSuInstitucion() throws Exception {
        AgregarUsuario ventana = abrir();
        llenar(ventana, "profe", "profe@correo.uy");
        SwingUtilities.invokeAndWait(() -> {
            JComboBox<?> instituciones = campo(ventana, "jComboBoxInstituciones");
            // Selects the last item, the name that sorts last, 'Gimnasio Municipal', as the stored
            // row confirms below.
            instituciones.setSelectedIndex(instituciones.getItemCount() - 1);
            this.<JTextComponent>campo(ventana, "TxtFieldSitioWeb").setText("profe.uy");
            this.<JTextComponent>campo(ventana, "TextBiografia").setText("Entrena desde 2001");
        });

        // A null result means no error dialog appeared and the window closed instead.
        assertNull(agregar(ventana));

        assertFalse(ventana.isDisplayable());
        try (Connection conexion = DriverManager.getConnection(URL);
                ResultSet fila = conexion.createStatement().executeQuery("SELECT * FROM usuario")) {
            assertTrue(fila.next());
            assertEquals("profe", fila.getString("nickname"));
            assertEquals("profe@correo.uy", fila.getString("email"));
            // Besides the fields typed in this test, apellido, contrasenia and descripcion come
            // from the fixed values in llenar.
            assertEquals("Pérez", fila.getString("apellido"));
            assertEquals("clave", fila.getString("contrasenia"));
            assertEquals("Profesor", fila.getString("tipo"));
            assertEquals("Gimnasio Municipal", fila.getString("institucion"));
            assertEquals("Entrenador", fila.getString("descripcion"));
            assertEquals("profe.uy", fila.getString("sitio_web"));
            assertEquals("Entrena desde 2001", fila.getString("biografia"));
            // No photo was chosen, so the column is null.
            assertNull(fila.getBytes("foto"));
            assertFalse(fila.next());
        }
    }

    @Test
    void agregaUnSocioSinLosCamposDeProfesor() throws Exception {
        AgregarUsuario ventana = abrir();
        JComboBox<?> tipo = campo(ventana, "JcomboTipoUsuario");
        // These components are expected to be hidden while Socio is selected and visible while
        // Profesor is selected.
        String[] deProfesor = {"jComboBoxInstituciones", "TxtFieldDescripcion", "TxtFieldSitioWeb", "jScrollPane2"};

        // Index 1 switches to Socio, as the stored tipo below confirms, and index 0 returns to
        // Profesor.
        SwingUtilities.invokeAndWait(() -> tipo.setSelectedIndex(1));
        for (String nombre : deProfesor) {
            // Passing the component name as the assertion message makes a failure name the field.
            assertFalse(this.<Component>campo(ventana, nombre).isVisible(), nombre);
        }
        SwingUtilities.invokeAndWait(() -> tipo.setSelectedIndex(0));
        for (String nombre : deProfesor) {
            assertTrue(this.<Component>campo(ventana, nombre).isVisible(), nombre);
        }
        SwingUtilities.invokeAndWait(() -> tipo.setSelectedIndex(1));
        // llenar also fills the now-hidden descripcion field, yet the Socio row still gets a null
        // institution because CUsuario binds nulls for users that are not a DtProfesor.
        llenar(ventana, "socio", "socio@correo.uy");

        assertNull(agregar(ventana));

        assertEquals("Socio", valor("SELECT tipo FROM usuario WHERE nickname = 'socio'"));
        assertNull(valor("SELECT institucion FROM usuario WHERE nickname = 'socio'"));
    }

    @Test
    void rechazaCamposVaciosYNicknameOEmailRepetidos() throws Exception {
        AgregarUsuario ventana = abrir();
        llenar(ventana, "ana", "ana@correo.uy");
        // A name made of a single space is expected to be rejected just like an empty one.
        SwingUtilities.invokeAndWait(() -> this.<JTextComponent>campo(ventana, "TxtFieldNombre").setText(" "));
        assertEquals("Por favor, complete todos los campos.", agregar(ventana));
        assertTrue(ventana.isDisplayable());
        assertEquals(0, usuarios());

        SwingUtilities.invokeAndWait(() -> {
            this.<JTextComponent>campo(ventana, "TxtFieldNombre").setText("Ana");
            // An empty password also fails the completeness check, before the two passwords are
            // compared.
            this.<JTextComponent>campo(ventana, "jpasswd").setText("");
        });
        assertEquals("Por favor, complete todos los campos.", agregar(ventana));
        SwingUtilities.invokeAndWait(() -> this.<JTextComponent>campo(ventana, "jpasswd").setText("otra"));
        // 'otra' differs from the confirmation 'clave' that llenar set, so the mismatch message
        // appears.
        assertEquals("Las contraseñas no coinciden.", agregar(ventana));
        assertEquals(0, usuarios());

        SwingUtilities.invokeAndWait(() -> this.<JTextComponent>campo(ventana, "jpasswd").setText("clave"));
        // Restoring the match lets the first user be saved, which leaves one row for the duplicate
        // checks that follow.
        assertNull(agregar(ventana));

        AgregarUsuario otra = abrir();
        llenar(otra, "ana", "otra@correo.uy");
        // The same nickname with a new email hits the nickname check first. The window stays open
        // and keeps the typed values.
        assertEquals("Ya hay un usuario con el mismo nickname!", agregar(otra));
        assertTrue(otra.isDisplayable());
        assertEquals("otra@correo.uy", this.<JTextComponent>campo(otra, "TxtFieldEmail").getText());

        SwingUtilities.invokeAndWait(() -> {
            this.<JTextComponent>campo(otra, "TxtFieldNickname").setText("beto");
            this.<JTextComponent>campo(otra, "TxtFieldEmail").setText("ana@correo.uy");
        });
        // A new nickname with the stored email fails only the email check, and the row count stays
        // at one.
        assertEquals("Ya hay un usuario con el mismo email!", agregar(otra));
        assertTrue(otra.isDisplayable());
        assertEquals(1, usuarios());
    }

    @Test
    void guardaLaFotoAprobadaAunqueLuegoSeCancele(@TempDir Path carpeta) throws Exception {
        File foto = carpeta.resolve("foto.png").toFile();
        // A 20 by 20 PNG with one red pixel gives a known icon width and exact file bytes to
        // compare against the stored photo.
        BufferedImage roja = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        roja.setRGB(0, 0, 0xFF0000);
        ImageIO.write(roja, "png", foto);
        AgregarUsuario ventana = abrir();

        JFileChooser selector = abrirSelector(ventana);
        // The chooser's filter must accept a PNG file.
        assertTrue(selector.getFileFilter().accept(foto));
        SwingUtilities.invokeAndWait(() -> {
            selector.setSelectedFile(foto);
            // approveSelection acts as though the user confirmed the file, and it runs on the
            // event thread.
            selector.approveSelection();
        });
        // With no window manager under Xvfb, focus comes back to the window when it is clicked.
        java.awt.Point titulo = this.<Component>campo(ventana, "jLabel4").getLocationOnScreen();
        Robot robot = new Robot();
        robot.mouseMove(titulo.x + 5, titulo.y + 5);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        JLabel imagen = campo(ventana, "imagenPerfil");
        // The label update follows the click asynchronously, so the test polls until the label is
        // enabled.
        esperar(imagen::isEnabled);
        // The icon now has the image's own width of 20, replacing the 64-pixel placeholder.
        assertEquals(20, imagen.getIcon().getIconWidth());

        // The second chooser is cancelled, and the stored bytes below show that the earlier
        // approved photo survives that.
        JFileChooser otro = abrirSelector(ventana);
        SwingUtilities.invokeAndWait(() -> {
            otro.setSelectedFile(carpeta.resolve("otra.png").toFile());
            otro.cancelSelection();
        });
        llenar(ventana, "ana", "ana@correo.uy");
        assertNull(agregar(ventana));

        try (Connection conexion = DriverManager.getConnection(URL);
                ResultSet fila = conexion.createStatement().executeQuery("SELECT foto FROM usuario")) {
            assertTrue(fila.next());
            // The database must hold the file's exact bytes, not a re-encoded image.
            assertArrayEquals(Files.readAllBytes(foto.toPath()), fila.getBytes("foto"));
        }
    }

    /** Starts the program through its main and returns the window it opens. */
    private AgregarUsuario abrir() throws Exception {
        // Frames that existed beforehand are recorded so that an older window still listed by
        // getFrames is not mistaken for the new one.
        List<Frame> antes = Arrays.asList(Frame.getFrames());
        // The window may appear only after main returns, so the frame is polled for below.
        AgregarUsuario.main(new String[0]);
        AtomicReference<AgregarUsuario> nueva = new AtomicReference<>();
        esperar(() -> {
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof AgregarUsuario && frame.isShowing() && !antes.contains(frame)) {
                    nueva.set((AgregarUsuario) frame);
                }
            }
            return nueva.get() != null;
        });
        return nueva.get();
    }

    /** Fills every field that a Profesor needs, and so a Socio too. */
    private void llenar(AgregarUsuario ventana, String nickname, String email) throws Exception {
        // All the field setters run together in one task on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            this.<JTextComponent>campo(ventana, "TxtFieldNickname").setText(nickname);
            this.<JTextComponent>campo(ventana, "TxtFieldNombre").setText("Ana");
            this.<JTextComponent>campo(ventana, "TxtFieldApellido").setText("Pérez");
            this.<JTextComponent>campo(ventana, "TxtFieldEmail").setText(email);
            this.<JTextComponent>campo(ventana, "jpasswd").setText("clave");
            this.<JTextComponent>campo(ventana, "jpassConfirmar").setText("clave");
            this.<JTextComponent>campo(ventana, "TxtFieldDescripcion").setText("Entrenador");
            // new Date(0) supplies a fixed, non-null birth date at the epoch.
            this.<JDateChooser>campo(ventana, "fechaNacUsuario").setDate(new Date(0));
        });
    }

    /**
     * Clicks "Agregar" and returns the message of the error dialog it shows, closing it, or null
     * when the window closes instead.
     */
    private String agregar(AgregarUsuario ventana) throws Exception {
        // invokeLater is used instead of invokeAndWait because the error dialog is modal. Waiting
        // on the click would block until the dialog closed, so the test could never read it.
        SwingUtilities.invokeLater(() -> this.<AbstractButton>campo(ventana, "BtnAgregarUsuario").doClick());
        // Waits for either outcome: the window disposed on success, or a showing dialog that
        // contains a JOptionPane.
        esperar(() -> !ventana.isDisplayable() || dialogoCon(JOptionPane.class) != null);
        JDialog dialogo = dialogoCon(JOptionPane.class);
        if (dialogo == null) {
            return null;
        }
        // The message object is turned into text with toString, which gives the strings the tests
        // compare against.
        String mensaje = buscar(dialogo, JOptionPane.class).getMessage().toString();
        // Disposing the dialog ends the modal wait that the click started.
        SwingUtilities.invokeAndWait(dialogo::dispose);
        return mensaje;
    }

    private JFileChooser abrirSelector(AgregarUsuario ventana) throws Exception {
        // Posted with invokeLater for the same reason as in agregar: the file chooser dialog is
        // modal.
        SwingUtilities.invokeLater(() -> this.<AbstractButton>campo(ventana, "btnAgregarImagen").doClick());
        esperar(() -> dialogoCon(JFileChooser.class) != null);
        return buscar(dialogoCon(JFileChooser.class), JFileChooser.class);
    }

    private static JDialog dialogoCon(Class<? extends Component> tipo) {
        for (Window window : Window.getWindows()) {
            // Only showing dialogs count, so disposed dialogs still listed by Window.getWindows
            // are ignored.
            if (window instanceof JDialog && window.isShowing() && buscar((JDialog) window, tipo) != null) {
                return (JDialog) window;
            }
        }
        return null;
    }

    /**
     * Depth-first search that checks each component before its children and returns the first one
     * of the given type, or null when none is found.
     */
    private static <T extends Component> T buscar(Container contenedor, Class<T> tipo) {
        for (Component componente : contenedor.getComponents()) {
            if (tipo.isInstance(componente)) {
                return tipo.cast(componente);
            }
            if (componente instanceof Container) {
                T hallado = buscar((Container) componente, tipo);
                if (hallado != null) {
                    return hallado;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T> T campo(AgregarUsuario ventana, String nombre) {
        try {
            // getDeclaredField finds only fields declared in AgregarUsuario itself, and
            // setAccessible lets the test read the private ones. The cast is unchecked, so a
            // wrongly expected type fails where the value is used, with a ClassCastException.
            java.lang.reflect.Field campo = AgregarUsuario.class.getDeclaredField(nombre);
            campo.setAccessible(true);
            return (T) campo.get(ventana);
        } catch (ReflectiveOperationException e) {
            // A field name that does not exist fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    private static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 seconds in all, and stops as soon as the
        // condition holds.
        for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // The condition is evaluated once more, so one that never held fails with the message
        // 'timed out'.
        assertTrue(condicion.getAsBoolean(), "timed out");
    }

    private static long usuarios() throws Exception {
        // The cast relies on H2 returning COUNT(*) as a Long.
        return (Long) valor("SELECT COUNT(*) FROM usuario");
    }

    private static Object valor(String consulta) throws Exception {
        try (Connection conexion = DriverManager.getConnection(URL);
                ResultSet fila = conexion.createStatement().executeQuery(consulta)) {
            // Only the first column of the first row is returned.
            fila.next();
            return fila.getObject(1);
        }
    }

    private static void sql(String sentencia) throws Exception {
        // Each statement runs on its own short-lived connection, and the named in-memory database
        // keeps the change.
        try (Connection conexion = DriverManager.getConnection(URL); Statement st = conexion.createStatement()) {
            st.execute(sentencia);
        }
    }
}
