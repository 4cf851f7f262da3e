/*
 * Shows a Swing form for registering a user as either a Profesor or a Socio and passes the entered
 * data to the user controller obtained from Fabrica. On construction it lays out the widgets and
 * fills the institution combo from CInstDeportiva. The type combo hides or shows the Profesor-only
 * fields, and the "..." button stores a chosen picture file that the focus handler later shows as
 * a preview. Pressing Agregar reads the fields and the picture bytes, validates them for the
 * selected type, builds a DtProfesor or DtSocio and calls altaUsuario, closing the frame only if
 * that call succeeds.
 */
package Presentacion;

import Controlador.CInstDeportiva;
import Controlador.Interfaces.Fabrica;
import Controlador.Interfaces.ICInstDeportiva;
import Controlador.Interfaces.ICUsuario;

import Datatypes.DtInstitucionDeportiva;
import Datatypes.DtProfesor;
import Datatypes.DtSocio;
import Datatypes.DtUsuario;

import Excepciones.EmailExistenteException;
import Excepciones.UsuarioExistenteException;

import com.toedter.calendar.JDateChooser;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A top-level frame; besides the generated widgets, its only state is the chosen picture file,
 * which the picture button, the focus handler and the submit handler share.
 */
public class AgregarUsuario extends JFrame {
    /**
     * This holds the file picked with the "..." button. It stays null until a file is approved in
     * the chooser, and the submit handler reads it from disk only when one was.
     */
    File foto;
    /**
     * Creates new form AgregarUsuario
     */
    public AgregarUsuario() {
        // The widgets must exist before the institution combo can be filled, so initComponents has
        // to run first; reversing the two calls would make agregarListaInstituciones dereference a
        // null combo.
        initComponents();
        agregarListaInstituciones();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel4 = new JLabel();
        jLabelNickName = new JLabel();
        jSeparator1 = new JSeparator();
        jLabelNombre = new JLabel();
        jSeparator2 = new JSeparator();
        jLabelEmail = new JLabel();
        jSeparator3 = new JSeparator();
        jLabelFechaNac = new JLabel();
        jSeparator4 = new JSeparator();
        jLabelDescripcion = new JLabel();
        jSeparator5 = new JSeparator();
        jLabelSitioWeb = new JLabel();
        jSeparator6 = new JSeparator();
        jLabelBiografia = new JLabel();
        jScrollPane2 = new JScrollPane();
        TextBiografia = new JTextArea();
        BtnCancelar = new JButton();
        BtnAgregarUsuario = new JButton();
        TxtFieldNickname = new JTextField();
        TxtFieldNombre = new JTextField();
        TxtFieldEmail = new JTextField();
        TxtFieldDescripcion = new JTextField();
        TxtFieldSitioWeb = new JTextField();
        JcomboTipoUsuario = new JComboBox<>();
        jLabel1 = new JLabel();
        jLabelInstitucion = new JLabel();
        jComboBoxInstituciones = new JComboBox<>();
        jSeparatorInstitu = new JSeparator();
        jLabelApellidoUsu = new JLabel();
        TxtFieldApellido = new JTextField();
        jSeparatorApellido = new JSeparator();
        fechaNacUsuario = new JDateChooser();
        imagenPerfil = new JLabel();
        btnAgregarImagen = new JButton();
        jLabelContrasenia = new JLabel();
        jSeparatorEmail = new JSeparator();
        jLabelConfirmarContrasenia = new JLabel();
        jSeparatorContrasenia = new JSeparator();
        jpasswd = new JPasswordField();
        jpassConfirmar = new JPasswordField();

        // Closing the window with its title-bar button ends the whole JVM, whereas Cancelar and a
        // successful Agregar only dispose this frame.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        // The picture preview is refreshed from this focus listener rather than inside the picture
        // button handler; returning from the modal file chooser gives focus back to the frame and
        // so triggers the refresh.
        addWindowFocusListener(new WindowFocusListener() {
            public void windowGainedFocus(WindowEvent evt) {
                formWindowGainedFocus(evt);
            }
            public void windowLostFocus(WindowEvent evt) {
            }
        });

        jLabel4.setFont(new Font("Segoe UI", Font.BOLD, 18)); 
        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setText("Agregar Usuario");

        jLabelNickName.setText("Nickname");

        jLabelNombre.setText("Nombre");

        jLabelEmail.setText("Email");

        jLabelFechaNac.setText("Fecha de nacimiento");

        jLabelDescripcion.setText("Descripcion");

        jLabelSitioWeb.setText("Sitio Web");

        jLabelBiografia.setText("Biografia");

        TextBiografia.setColumns(20);
        TextBiografia.setRows(5);
        jScrollPane2.setViewportView(TextBiografia);

        BtnCancelar.setText("Cancelar");
        BtnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BtnCancelarActionPerformed(evt);
            }
        });

        BtnAgregarUsuario.setText("Agregar");
        BtnAgregarUsuario.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BtnAgregarUsuarioActionPerformed(evt);
            }
        });

        // The type combo holds exactly these two strings, and the submit and toggle handlers
        // compare the selection against the same literals. Since "Profesor" is the initial
        // selection and the Profesor-only fields start visible, infoTipoUsuario is not needed at
        // start-up.
        JcomboTipoUsuario.setModel(new DefaultComboBoxModel<>(new String[] { "Profesor", "Socio" }));
        JcomboTipoUsuario.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                JcomboTipoUsuarioActionPerformed(evt);
            }
        });

        jLabel1.setText("Tipo de usuario");

        jLabelInstitucion.setText("Institucion Deportiva");

        jLabelApellidoUsu.setText("Apellido");

        imagenPerfil.setBackground(new Color(204, 204, 204));
        imagenPerfil.setHorizontalAlignment(SwingConstants.CENTER);
        // The placeholder picture is loaded from the classpath, so the image must be packaged
        // under META-INF for the form to build.
        imagenPerfil.setIcon(new ImageIcon(getClass().getResource("/META-INF/generic-user.png"))); 
        // A disabled label paints its icon greyed out, marking that no picture has been chosen
        // yet; formWindowGainedFocus enables it once a file is set.
        imagenPerfil.setEnabled(false);

        btnAgregarImagen.setText("...");
        btnAgregarImagen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAgregarImagenActionPerformed(evt);
            }
        });

        jLabelContrasenia.setText("Contraseña");

        jLabelConfirmarContrasenia.setText("Confirmar contraseña");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontally, each data row places a label at the left, a stretchable gap, and a field
        // fixed at 300 pixels, so widening the window only widens the gap. The type row instead
        // puts an 86-pixel combo, then the 70-pixel picture and the 19-pixel "..." button at the
        // right, and the button row pushes Agregar and Cancelar to the trailing edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jSeparator2)
                        .addComponent(jSeparator1)
                        .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabelNickName)
                            .addPreferredGap(ComponentPlacement.RELATED, 115, Short.MAX_VALUE)
                            .addComponent(TxtFieldNickname, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabelNombre)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(TxtFieldNombre, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabelApellidoUsu)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(TxtFieldApellido, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
                        .addComponent(jSeparatorApellido)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabelEmail)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(TxtFieldEmail, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabel1)
                            .addGap(18, 18, 18)
                            .addComponent(JcomboTipoUsuario, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(imagenPerfil, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(btnAgregarImagen, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
                        .addComponent(jSeparatorEmail)
                        .addComponent(jSeparatorContrasenia)
                        .addComponent(jScrollPane2, Alignment.TRAILING)
                        .addComponent(jSeparator6)
                        .addComponent(jSeparator5)
                        .addComponent(jSeparator4)
                        .addComponent(jSeparator3)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabelDescripcion)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(TxtFieldDescripcion, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabelSitioWeb)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(TxtFieldSitioWeb, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
                        .addComponent(jSeparatorInstitu, Alignment.TRAILING)
                        .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabelInstitucion)
                            .addPreferredGap(ComponentPlacement.RELATED, 59, Short.MAX_VALUE)
                            .addComponent(jComboBoxInstituciones, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
                        .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabelFechaNac)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(fechaNacUsuario, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
                        .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                            .addGap(0, 0, Short.MAX_VALUE)
                            .addComponent(BtnAgregarUsuario, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                            .addGap(18, 18, 18)
                            .addComponent(BtnCancelar, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabelBiografia)
                            .addGap(0, 0, Short.MAX_VALUE))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabelContrasenia)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jpasswd, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabelConfirmarContrasenia)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jpassConfirmar, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap())
        );
        // Vertically, the rows stack in this order: title, type and picture, nickname, name,
        // surname, email, password, confirmation, birth date, institution, description, web site,
        // biography, and the two buttons. Separators are fixed at 10 pixels, and only the gap
        // above the buttons can grow, so extra height collects there.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                    .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLabel1)
                            .addComponent(JcomboTipoUsuario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(btnAgregarImagen))
                        .addComponent(imagenPerfil, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabelNickName)
                        .addComponent(TxtFieldNickname, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabelNombre)
                        .addComponent(TxtFieldNombre, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabelApellidoUsu)
                        .addComponent(TxtFieldApellido, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jSeparatorApellido, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabelEmail)
                        .addComponent(TxtFieldEmail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jSeparatorEmail, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabelContrasenia)
                        .addComponent(jpasswd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jSeparatorContrasenia, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabelConfirmarContrasenia)
                        .addComponent(jpassConfirmar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(fechaNacUsuario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabelFechaNac))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(jSeparator4, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jComboBoxInstituciones, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabelInstitucion))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(jSeparatorInstitu, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabelDescripcion)
                        .addComponent(TxtFieldDescripcion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabelSitioWeb)
                        .addComponent(TxtFieldSitioWeb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(jSeparator6, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabelBiografia)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED, 26, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(BtnAgregarUsuario, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addComponent(BtnCancelar, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );

        // The single panel is stretched to fill the whole content pane in both directions.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Sizes the frame to the preferred sizes computed by the two layouts above.
        pack();
    }
    // </editor-fold>//GEN-END:initComponents

    private void infoTipoUsuario(boolean esProfesor)
    {
        // Every Profesor-only widget is toggled together, including its separator, so the form
        // leaves no stray lines when Socio is selected. Hidden widgets keep their contents, which
        // the submit handler still reads but only uses for a Profesor.
        jLabelDescripcion.setVisible(esProfesor);
        TxtFieldDescripcion.setVisible(esProfesor);
        jSeparator5.setVisible(esProfesor);
        jLabelSitioWeb.setVisible(esProfesor);
        TxtFieldSitioWeb.setVisible(esProfesor);
        jSeparator6.setVisible(esProfesor);
        jLabelBiografia.setVisible(esProfesor);
        TextBiografia.setVisible(esProfesor);
        jScrollPane2.setVisible(esProfesor);
        jLabelInstitucion.setVisible(esProfesor);
        jComboBoxInstituciones.setVisible(esProfesor);
        jSeparatorInstitu.setVisible(esProfesor);
    }
    
    private void agregarListaInstituciones()
       {
           // Creates the institution controller directly instead of going through Fabrica as the
           // submit handler does.
           ICInstDeportiva controlador = new CInstDeportiva();
           List<DtInstitucionDeportiva> instituciones = controlador.getInstituciones();

           // The combo holds the DtInstitucionDeportiva objects themselves, so the submit handler
           // can cast the selection back; the default renderer shows each one through its
           // toString. With an empty list the combo has no selection and a Profesor cannot pass
           // validation.
           for (DtInstitucionDeportiva institucion : instituciones) {
               jComboBoxInstituciones.addItem(institucion);
           }

       }

    private void JcomboTipoUsuarioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_JcomboTipoUsuarioActionPerformed
        // Runs on every selection change of the type combo, including reselecting the current
        // item; any value other than "Profesor" hides the Profesor-only fields.
        if (JcomboTipoUsuario.getSelectedItem().toString() == "Profesor")
        {
            infoTipoUsuario(true);
        }
        else
        {
            infoTipoUsuario(false);
        }
    }//GEN-LAST:event_JcomboTipoUsuarioActionPerformed

    private void BtnAgregarUsuarioActionPerformed(ActionEvent evt) {//GEN-FIRST:event_BtnAgregarUsuarioActionPerformed
        
       // The user controller is fetched for each submission through the Fabrica singleton.
       Fabrica fabrica = Fabrica.getInstancia();
       ICUsuario controlUsuario = fabrica.getICUsuario();
       
       String tipoUsuario = JcomboTipoUsuario.getSelectedItem().toString(); 
       // The selection is either one of the DtInstitucionDeportiva objects added by
       // agregarListaInstituciones or null when the combo is empty.
       DtInstitucionDeportiva institucion = (DtInstitucionDeportiva) jComboBoxInstituciones.getSelectedItem();
       String nickname = TxtFieldNickname.getText(); 
       String nombre = TxtFieldNombre.getText();
       String apellido = TxtFieldApellido.getText();
       String email = TxtFieldEmail.getText();
       // The password field returns a char array, turned into a String here both for the blank
       // check and for the later comparison with the confirmation field.
       String contrasenia = new String(jpasswd.getPassword());
       // The date chooser returns null when no date has been picked, which the checks below treat
       // as a missing field.
       Date fechaNac = fechaNacUsuario.getDate();
       String descripcion = TxtFieldDescripcion.getText();
       String sitioweb = TxtFieldSitioWeb.getText();
       String biografia = TextBiografia.getText();
       
       // This local array shares its name with the File field; from here on the bare name means
       // the bytes and this.foto means the chosen file.
       byte[] foto = null;
        // The picture is read in full before any validation, so an unreadable file aborts the
        // submission even when the fields are incomplete; the IOException leaves as an unchecked
        // exception and no dialog is shown. With no file chosen the user is created with a null
        // picture.
        if (this.foto != null) try {
            foto = Files.readAllBytes(this.foto.toPath());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
       
       DtUsuario usuario = null;
         // A Profesor needs description and institution in addition to the common fields, while
         // the web site and biography may be empty strings. For example, a Profesor with every
         // field filled but no institution available gets the "complete all fields" message and
         // nothing is sent.
         if (tipoUsuario == "Profesor") {
            if (nickname.isBlank() || nombre.isBlank() || apellido.isBlank() || email.isBlank() || contrasenia.isBlank() || fechaNac == null || descripcion.isBlank() || institucion == null) {
                JOptionPane.showMessageDialog(this, "Por favor, complete todos los campos.", "Error al agregar", JOptionPane.ERROR_MESSAGE);
                return;
            }
            usuario = new DtProfesor(nickname,nombre,apellido,contrasenia,email,fechaNac,foto,institucion,descripcion,sitioweb,biografia);
            
        } else if (tipoUsuario == "Socio") {
            // A Socio needs only the common fields, namely nickname, name, surname, email,
            // password and birth date; the values in the hidden Profesor fields are ignored.
            if (nickname.isBlank() || nombre.isBlank() || apellido.isBlank() || email.isBlank() || contrasenia.isBlank() || fechaNac == null){
                JOptionPane.showMessageDialog(this, "Por favor, complete todos los campos.", "Error al agregar", JOptionPane.ERROR_MESSAGE);
                return;
            }
            usuario = new DtSocio(nickname,nombre,apellido,contrasenia,email,fechaNac,foto);
        }
        // The confirmation is compared only after the per-type checks, so missing fields are
        // reported before a mismatch. For example, "abc" and "abd" show the mismatch dialog and
        // return before altaUsuario is called, leaving the form open with its entries.
        if (!contrasenia.equals(new String(jpassConfirmar.getPassword()))) {
            JOptionPane.showMessageDialog(this, "Las contraseñas no coinciden.", "Error al agregar", JOptionPane.ERROR_MESSAGE);
            return;
        }
       
            // The frame is disposed only when altaUsuario returns normally. Each of the two
            // checked exceptions gets its own dialog and the frame stays open, so the user can
            // correct the nickname or email and press Agregar again.
            try {
                controlUsuario.altaUsuario(usuario);
                this.dispose();
            } catch (UsuarioExistenteException e) {
                JOptionPane.showMessageDialog(this, "Ya hay un usuario con el mismo nickname!", "Error al agregar", JOptionPane.ERROR_MESSAGE);
            } catch (EmailExistenteException e)
            {
                JOptionPane.showMessageDialog(this, "Ya hay un usuario con el mismo email!", "Error al agregar", JOptionPane.ERROR_MESSAGE);
            }

    }//GEN-LAST:event_BtnAgregarUsuarioActionPerformed

    private void BtnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_BtnCancelarActionPerformed
        // Closes only this frame, dropping any entered data and the chosen picture, without
        // exiting the application.
        this.dispose();
    }//GEN-LAST:event_BtnCancelarActionPerformed

    private void btnAgregarImagenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAgregarImagenActionPerformed
        // A new chooser is created on every click, so it opens in its default directory each time
        // rather than where the last picture was found.
        JFileChooser fileChooser = new JFileChooser();
        // The "Imagenes" filter lists folders and files with either of the two extensions; the
        // chooser still offers its accept-all filter, so other files can also be picked.
        fileChooser.setFileFilter(new FileNameExtensionFilter("Imagenes","img","png"));

        // Only an approved choice replaces the stored file; cancelling keeps the earlier one.
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            foto = fileChooser.getSelectedFile();
        }
    }//GEN-LAST:event_btnAgregarImagenActionPerformed

    private void formWindowGainedFocus(WindowEvent evt) {//GEN-FIRST:event_formWindowGainedFocus
        // Runs on every focus gain, so the preview is rebuilt from disk each time the frame is
        // activated once a file has been chosen. The image is shown at its own size, with no
        // scaling done here.
        if(foto != null)
        {   
            imagenPerfil.setIcon(new ImageIcon(foto.getPath()));
            imagenPerfil.setEnabled(true);
        }
    }//GEN-LAST:event_formWindowGainedFocus

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Searches the installed look-and-feels by name and applies Nimbus when it is present;
            // if none matches, the loop ends and Swing keeps its default look.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each failure to set the look-and-feel is only logged, and the form is still opened
            // with the default look.
            Logger.getLogger(AgregarUsuario.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(AgregarUsuario.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(AgregarUsuario.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(AgregarUsuario.class.getName()).log(Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        EventQueue.invokeLater(new Runnable() {
            // The form is built and shown on the event dispatch thread, which Swing requires for
            // creating and touching its components.
            public void run() {
                new AgregarUsuario().setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton BtnAgregarUsuario;
    private JButton BtnCancelar;
    /**
     * Holds the two type names as plain strings, and its selection decides which fields are shown
     * and which DTO is built.
     */
    private JComboBox<String> JcomboTipoUsuario;
    private JTextArea TextBiografia;
    private JTextField TxtFieldApellido;
    private JTextField TxtFieldDescripcion;
    private JTextField TxtFieldEmail;
    private JTextField TxtFieldNickname;
    private JTextField TxtFieldNombre;
    private JTextField TxtFieldSitioWeb;
    private JButton btnAgregarImagen;
    private JDateChooser fechaNacUsuario;
    private JLabel imagenPerfil;
    /**
     * Typed with the DTO rather than String, so the selected institution can be passed directly
     * into DtProfesor.
     */
    private JComboBox<DtInstitucionDeportiva> jComboBoxInstituciones;
    private JLabel jLabel1;
    private JLabel jLabel4;
    private JLabel jLabelApellidoUsu;
    private JLabel jLabelBiografia;
    private JLabel jLabelDescripcion;
    private JLabel jLabelEmail;
    private JLabel jLabelContrasenia;
    private JLabel jLabelConfirmarContrasenia;
    private JLabel jLabelFechaNac;
    private JLabel jLabelInstitucion;
    private JLabel jLabelNickName;
    private JLabel jLabelNombre;
    private JLabel jLabelSitioWeb;
    private JPanel jPanel1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JSeparator jSeparatorApellido;
    private JSeparator jSeparatorEmail;
    private JSeparator jSeparatorContrasenia;
    private JSeparator jSeparatorInstitu;
    private JPasswordField jpassConfirmar;
    /**
     * The first password field; its contents become the user's password, and jpassConfirmar has to
     * match it exactly before submission.
     */
    private JPasswordField jpasswd;
    // End of variables declaration//GEN-END:variables
}
