/*
 * End-to-end tests that drive the Swing Influence app the way a user would, by clicking menu items
 * found through their accessible descriptions, moving persona frames and then reading back frame
 * titles, colours, the marker position, dialog text and the data file. One app instance is
 * launched once and shared by every test, and fresh() resets it before each test. Every Swing call
 * runs on the event thread through invokeAndWait, and the queue is then flushed so that the
 * listeners a click or move queued have finished before any assertion. Clicks that open modal
 * dialogs go through invokeLater and window polling instead. Quit is tested in a child JVM,
 * because it is expected to end the process.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the one Influence of this JVM through its own menus, in the working directory that
 * holds Influence.dat (target/run, which is not on the class path).
 */
class InfluenceTest {
  /**
   * A relative path, so it resolves against the working directory; every test reads, deletes or
   * expects this same file.
   */
  static final Path DAT = Paths.get("Influence.dat");
  /**
   * Set once by start, or by main in a child JVM, and shared by every test, so tests are isolated
   * only by fresh() and not by a new instance.
   */
  static Influence app;

  @BeforeAll
  static void start() throws Exception {
    // Deleting the file before launch means the app starts with no saved projects or registration
    // on disk.
    Files.deleteIfExists(DAT);
    app = launch();
  }

  @BeforeEach
  void fresh() throws Exception {
    click(top("Top-Clear-Project"));
    Files.deleteIfExists(DAT);
    // Each pair is a menu tag and the label of the item to click. The ten weights, in this order,
    // are the values 8,6,5,2,3,2,1,3,2,4 that saveWritesTheProjectAndListsIt expects in the W
    // record.
    String[][] defaults = {{"SetP", "8"}, {"SetC", "6"}, {"SetM", "5"}, {"SetF", "2"}, {"SetE", "3"},
                           {"SetH", "2"}, {"SetA", "1"}, {"SetT", "3"}, {"SetO", "2"}, {"SetI", "4"},
                           {"Stage", "Deployment"}, {"COG", "Weighted"}};
    for (String[] d : defaults) click(top(d[0], d[1]));
    // This only sets the name field; nothing is written until a Save click.
    project("Default Project");
  }

  // ---- one test a job

  @Test
  void startShowsWindowMenusMapMarkerAndEdgeLabels() {
    assertTrue(Influence.RealTop.isShowing());
    assertTrue(Influence.RealTop.getTitle().startsWith("Influence 2006-09-15"));
    List<String> menus = new ArrayList<>();
    for (Component c : Influence.menuBar.getComponents()) {
      if (c instanceof JMenu) menus.add(((JMenu) c).getText());
    }
    // The list is compared exactly, so adding or reordering a top-level menu fails this test.
    assertEquals(List.of("File", "Persona", "Situation", "Quit", "Help"), menus);
    assertEquals(Color.orange, app.ProjectNameField.getBackground());
    List<String> labels = new ArrayList<>();
    boolean map = false;
    for (Component c : Influence.panel.getComponents()) {
      if (!(c instanceof JLabel)) continue;
      JLabel l = (JLabel) c;
      if (l.getText() != null) labels.add(l.getText());
      // The map is recognised only by its icon width of 790.
      if (l.getIcon() != null && l.getIcon().getIconWidth() == 790) map = true;
    }
    assertTrue(map);
    assertTrue(labels.containsAll(List.of("High Interest", "Low Interest", "High Opposition", "Very Favorable")));
    assertEquals(20, app.COG.getIcon().getIconWidth());
    // With no personas the marker sits at (329, 262), the same point where each new persona frame
    // is expected to appear.
    assertEquals(new Point(329, 262), app.COG.getLocation());
  }

  @Test
  void eachPersonaItemAddsItsPresetAtTheMapCentre() throws Exception {
    // Each row holds the menu tag, the name expected in the frame's text field, then the labels of
    // the persona menu items that the preset must leave selected.
    String[][] presets = {{"Top-New-Persona", "NAME/TITLE HERE", "Director", "Soso", "Wait and see"},
                          {"Top-New-CEO", "CEO", "Top executive", "Nice", "Wait and see"},
                          {"Top-New-Executive", "Executive", "Executive", "Soso", "Wait and see"},
                          {"Top-New-Director", "Director", "Director", "Soso", "Conservative"},
                          {"Top-New-Manager", "Manager", "Manager", "Soso", "Wait and see"},
                          {"Top-New-Expert", "Expert", "Worker", "Nice", "Bleeding edge"},
                          {"Top-New-Worker", "Worker", "Worker", "Soso", "Wait and see"}};
    for (String[] p : presets) {
      JInternalFrame f = add(p[0]);
      assertEquals(new Point(329, 262), f.getLocation());
      assertEquals(p[1], field(f).getText());
      for (int i = 2; i < p.length; i++) assertTrue(in(f, p[i]).isSelected(), p[0] + " " + p[i]);
      // Throws NumberFormatException, which fails the test, unless the title is a whole number
      // (the persona's rating).
      Integer.parseInt(f.getTitle());
      // The worked example of RelPower: the plain persona at the centre is worth 1110.
      if (p[1].startsWith("NAME")) assertEquals("1110", f.getTitle());
    }
  }

  @Test
  void draggingRatesColoursAndClampsThePersona() throws Exception {
    JInternalFrame f = move(add("Top-New-Persona"), 600, 100);
    assertNotEquals("1110", f.getTitle());
    Color favoured = field(f).getBackground();
    assertTrue(favoured.getGreen() > favoured.getRed());
    // With a single persona the weighted centre is that persona's own location whatever its
    // weight: (600*w)/w gives 600.
    assertEquals(new Point(600, 100), app.COG.getLocation());
    // The expected clamp keeps x within 0..658 and y within 0..525, so (-40, 900) becomes (0,
    // 525), and the marker follows the clamped point, not the requested one.
    move(f, -40, 900);
    assertEquals(new Point(0, 525), f.getLocation());
    assertEquals(new Point(0, 525), app.COG.getLocation());
    move(f, 0, 0);
    // The top-left corner is expected to give pure red, the opposite end from the green-leaning
    // colour at (600, 100).
    assertEquals(new Color(255, 0, 0), field(f).getBackground());
    move(f, 2000, -5);
    assertEquals(new Point(658, 0), f.getLocation());
  }

  @Test
  void renamedPersonaIsSavedUnderItsNewName() throws Exception {
    JInternalFrame f = add("Top-New-Worker");
    // Both steps run on the event thread; the new name is committed by firing the field's action
    // event, as pressing Enter does.
    edt(() -> { field(f).setText("Ada Lovelace"); field(f).postActionEvent(); });
    click(top("Top-Save-File"));
    // In the AP record the name line comes straight after the record tag and is followed by the
    // role line.
    assertTrue(Files.readString(DAT).contains("AP\nAda Lovelace\nWorker\n"));
  }

  @Test
  void specifyingAnAttributeReratesThePersonaAndMovesTheMarker() throws Exception {
    // Frame a is there only so that the marker is a weighted centre of two frames rather than b's
    // own location.
    JInternalFrame a = move(add("Top-New-Persona"), 100, 100);
    JInternalFrame b = move(add("Top-New-Persona"), 500, 400);
    String before = b.getTitle();
    // Selecting a higher role must raise b's rating, and the marker must then be recomputed with
    // the new weight.
    click(in(b, "Top executive"));
    assertTrue(Integer.parseInt(b.getTitle()) > Integer.parseInt(before));
    assertEquals(weightedCentre(), app.COG.getLocation());
  }

  @Test
  void quickReportShowsTheReportDialog() throws Exception {
    JInternalFrame f = add("Top-New-CEO");
    String text = dialog(in(f, "Quick Report"));
    assertTrue(text.startsWith("Relative Power Situation Quick Report:"));
    // The importance printed in the report must equal the rating shown in the frame's title.
    assertTrue(text.contains(" Importance: " + f.getTitle() + "\n"));
  }

  @Test
  void fullReportHoldsTheTextsOfThePersonasRules() throws Exception {
    JInternalFrame f = add("Top-New-Persona");
    click(in(f, "Bleeding edge"));
    move(f, 500, 80);
    edt(() -> { field(f).setText("Grace"); field(f).postActionEvent(); });
    click(in(f, "Full Report"));
    // The report frame is expected at index 0 of the panel, in front of the persona frames.
    JInternalFrame report = (JInternalFrame) Influence.panel.getComponent(0);
    assertEquals("Long Report", report.getTitle());
    String text = find(report, JTextArea.class).getText();
    assertTrue(text.startsWith("This report provides details on the persona identified as Grace\n"));
    assertTrue(text.contains("---- Importance review"));
    assertTrue(text.contains(" - Position="));
    // Zealous timing, an early fair broker on the favourable side, the top-right region.
    for (String rep : List.of("I-RTimliness.rep", "I-RTimeZealot.rep", "I-RFair.rep", "I-RFairEFavors.rep",
                              "I-RF=0.rep", "I-RWeights.rep", "I-RTR.rep", "I-RSPosition3.rep")) {
      // Each resource must be non-blank, because an empty text would be contained in any report
      // and the check would pass for nothing.
      String body = resource(rep);
      assertFalse(body.isBlank(), rep);
      assertTrue(text.contains(body), rep);
    }
    // Zealous timing must rule out the late-timing text.
    assertFalse(text.contains(resource("I-RTimeLate.rep")));
    // Disposing of the report frame keeps it off the shared panel for later tests.
    edt(report::dispose);
  }

  @Test
  void deletePersonaRemovesItAndTheMarkerForgetsIt() throws Exception {
    JInternalFrame a = move(add("Top-New-CEO"), 100, 100);
    JInternalFrame b = move(add("Top-New-Worker"), 500, 400);
    JMenuItem dont = null;
    // This item cancels the deletion, so both personas must still be there afterwards.
    for (JMenuItem i : items(b.getJMenuBar())) if (i.getText().equals("Don't do it!!!")) dont = i;
    click(dont);
    assertEquals(2, personas().size());
    click(in(b, "Delete Persona"));
    assertEquals(List.of(a), personas());
    // With only a left, the marker equals a's location, as it does for any single persona.
    assertEquals(new Point(100, 100), app.COG.getLocation());
  }

  @Test
  void projectStageReratesEveryPersona() throws Exception {
    JInternalFrame a = add("Top-New-Persona");
    JInternalFrame b = move(add("Top-New-Worker"), 200, 300);
    String bAtDeployment = b.getTitle();
    assertEquals("1110", a.getTitle());
    // Changing the stage rerates both frames, and going back to Deployment must restore both
    // titles, so a rating depends only on the current settings and the location.
    click(top("Stage", "Concept"));
    assertNotEquals("1110", a.getTitle());
    assertNotEquals(bAtDeployment, b.getTitle());
    click(top("Stage", "Deployment"));
    assertEquals("1110", a.getTitle());
    assertEquals(bAtDeployment, b.getTitle());
  }

  @Test
  void centreOfGravityIsWeightedOrMean() throws Exception {
    JInternalFrame a = move(add("Top-New-CEO"), 100, 100);
    JInternalFrame b = move(add("Top-New-Worker"), 500, 400);
    // Different weights are what make the weighted centre differ from the mean.
    assertNotEquals(a.getTitle(), b.getTitle());
    assertEquals(weightedCentre(), app.COG.getLocation());
    click(top("COG", "Mean"));
    // Mean of the two locations: ((100+500)/2, (100+400)/2) = (300, 250).
    assertEquals(new Point(300, 250), app.COG.getLocation());
    click(top("COG", "Weighted"));
    assertEquals(weightedCentre(), app.COG.getLocation());
    assertNotEquals(new Point(300, 250), weightedCentre());
  }

  @Test
  void weightItemSetsTheLabelAndReratesEveryPersona() throws Exception {
    JInternalFrame f = add("Top-New-Persona");
    click(top("SetP", "9"));
    // A weight's submenu is found by its label, the weight name followed by "=" and its value.
    assertNotNull(topMenu("Position=9"));
    assertNotEquals("1110", f.getTitle());
    click(top("SetP", "8"));
    assertEquals("1110", f.getTitle());
  }

  @Test
  void presetSetsAllTenWeights() throws Exception {
    JInternalFrame f = add("Top-New-Persona");
    click(top("Preset", "Business"));
    for (String label : List.of("Position=9", "Charisma=6", "Money=8", "Force=1", "Expertise=4", "History=5",
                                "Adoption=5", "Threats=8", "Options=5", "Influence=5")) {
      assertNotNull(topMenu(label), label);
    }
    assertNotEquals("1110", f.getTitle());
    click(top("Preset", "Committee"));
    assertNotNull(topMenu("Threats=6"));
  }

  @Test
  void saveWritesTheProjectAndListsIt() throws Exception {
    JInternalFrame f = move(add("Top-New-CEO"), 120, 340);
    project("Alpha");
    click(top("Top-Save-File"));
    // The file is a run of blocks, each opened by the same header line and closed by ">". PS names
    // the project, W holds the ten weights and one more value, and AP holds the persona's name,
    // its selected options and then its x and y.
    assertEquals("<Influence:2006-09\nPS\nAlpha\n>\n"
                 + "<Influence:2006-09\nW\n8\n6\n5\n2\n3\n2\n1\n3\n2\n4\n3\n>\n"
                 + "<Influence:2006-09\nAP\nCEO\nTop executive\nNice\nWell Heeled\nAble\nCapable\nFair broker\n"
                 + "Wait and see\n120\n340\n>\n", Files.readString(DAT));
    assertEquals(List.of("Alpha"), projects());
  }

  @Test
  void savingAgainReplacesOnlyThatProjectsBlock() throws Exception {
    JInternalFrame f = add("Top-New-CEO");
    project("Alpha");
    click(top("Top-Save-File"));
    project("Beta");
    click(top("Top-Save-File"));
    // At this point Beta's blocks run from its PS record to the end of the file, after Alpha's.
    String beta = fromProject("Beta");
    move(f, 10, 20);
    project("Alpha");
    click(top("Top-Save-File"));
    String text = Files.readString(DAT);
    // Saving Alpha again removes its old blocks and appends the new ones after Beta, so the file
    // now starts with Beta's unchanged text, holds exactly one Alpha PS record and ends with the
    // moved frame's 10 and 20.
    assertTrue(text.startsWith(beta));
    assertEquals(text.indexOf("PS\nAlpha\n"), text.lastIndexOf("PS\nAlpha\n"));
    assertTrue(text.endsWith("\n10\n20\n>\n"));
    assertEquals(List.of("Beta", "Alpha"), projects());
  }

  @Test
  void selectAndLoadBringBackWeightsStageAndPersonas() throws Exception {
    click(top("Preset", "Politics"));
    click(top("Stage", "Concept"));
    JInternalFrame f = move(add("Top-New-Expert"), 450, 60);
    String title = f.getTitle();
    String corner = move(add("Top-New-Worker"), 0, 0).getTitle(); // where a new frame starts
    project("Alpha");
    click(top("Top-Save-File"));
    click(top("Top-Clear-Project"));
    click(top("Preset", "Military"));
    click(top("Stage", "Required"));
    // The name is changed first so that the assertion proves Select-Project writes its label back
    // into the name field.
    project("something else");
    click(top("Select-Project", "Alpha"));
    assertEquals("Alpha", app.ProjectNameField.getText());
    click(top("Top-Load-File"));
    // These labels come from the Politics preset, which shows the weights were read back from the
    // file rather than kept from Military.
    assertNotNull(topMenu("Charisma=8"));
    assertNotNull(topMenu("Influence=9"));
    List<JInternalFrame> back = personas();
    assertEquals(2, back.size());
    for (JInternalFrame b : back) {
      boolean expert = field(b).getText().equals("Expert");
      assertEquals(expert ? "Expert" : "Worker", field(b).getText());
      assertEquals(expert ? new Point(450, 60) : new Point(0, 0), b.getLocation());
      // Each title must match the rating saved before, because weights, stage and positions are
      // all restored.
      assertEquals(expert ? title : corner, b.getTitle());
    }
    assertEquals(weightedCentre(), app.COG.getLocation());
  }

  @Test
  void loadTakesOnlyTheChosenProjectsRecords() throws Exception {
    click(top("Preset", "Politics"));
    add("Top-New-CEO");
    project("Alpha");
    click(top("Top-Save-File"));
    click(top("Top-Clear-Project"));
    click(top("Preset", "Military"));
    add("Top-New-Worker");
    project("Beta");
    click(top("Top-Save-File"));
    click(top("Top-Clear-Project"));
    project("Alpha");
    click(top("Top-Load-File"));
    assertNotNull(topMenu("Charisma=8"));
    assertEquals(1, personas().size());
    assertEquals("CEO", field(personas().get(0)).getText());
    project("Nobody");
    click(top("Top-Clear-Project"));
    // Loading a project that has no records leaves the screen empty and keeps the weights loaded
    // earlier.
    click(top("Top-Load-File"));
    assertEquals(List.of(), personas());
    assertNotNull(topMenu("Charisma=8"));
  }

  @Test
  void removeDropsOnlyThatProject() throws Exception {
    add("Top-New-CEO");
    project("Alpha");
    click(top("Top-Save-File"));
    project("Beta");
    click(top("Top-Save-File"));
    String beta = fromProject("Beta");
    click(top("Select-Project", "Alpha"));
    // Select only fills in the name; Remove then drops Alpha's blocks and leaves Beta's text
    // exactly as it was.
    click(top("Top-Remove-Project"));
    assertEquals(beta, Files.readString(DAT));
    assertEquals(List.of("Beta"), projects());
  }

  @Test
  void clearTakesEveryPersonaOffTheScreen() throws Exception {
    move(add("Top-New-CEO"), 50, 50);
    move(add("Top-New-Worker"), 90, 400);
    click(top("Top-Clear-Project"));
    assertEquals(List.of(), personas());
    assertEquals(new Point(329, 262), app.COG.getLocation());
    move(add("Top-New-Persona"), 600, 500);
    assertEquals(new Point(600, 500), app.COG.getLocation());
  }

  @Test
  void registrationKeepsTheOwnerAheadOfTheProjects() throws Exception {
    add("Top-New-Manager");
    project("Alpha");
    click(top("Top-Save-File"));
    String saved = Files.readString(DAT);
    // Each of the five dialogs is expected to show the value stored before it; the first
    // registration shows blanks.
    List<String> shown = register("Ann Owner", "ann@example.org", "555-0100", "Acme", "CHK-1");
    assertEquals(List.of("", "", "", "", ""), shown);
    String today = LocalDate.now().toString();
    // Registration writes one R record holding the answers and today's ISO date (before the last
    // answer) ahead of all project blocks. A second registration replaces that record rather than
    // adding another.
    assertEquals("<Influence:2006-09\nR\nAnn Owner\nann@example.org\n555-0100\nAcme\n" + today + "\nCHK-1\n>\n" + saved,
                 Files.readString(DAT));
    shown = register("Bob Owner", "bob@example.org", "555-0199", "Acme", "CHK-2");
    assertEquals(List.of("Ann Owner", "ann@example.org", "555-0100", "Acme", "CHK-1"), shown);
    assertEquals("<Influence:2006-09\nR\nBob Owner\nbob@example.org\n555-0199\nAcme\n" + today + "\nCHK-2\n>\n" + saved,
                 Files.readString(DAT));
    // A later save must keep the R record first, and the project menu must still list only Alpha.
    click(top("Top-Save-File"));
    assertTrue(Files.readString(DAT).startsWith("<Influence:2006-09\nR\nBob Owner\n"));
    assertEquals(List.of("Alpha"), projects());
    click(top("Top-Clear-Project"));
    click(top("Top-Load-File"));
    assertEquals("Manager", field(personas().get(0)).getText());
  }

  @Test
  void quitSavesAndExitsOrJustExits() throws Exception {
    // Quit-Now must exit with 0 without writing the file; Quit-Save must exit with 0 after saving
    // the child's "Quitter" project.
    assertEquals(0, quitInChild("Quit-Now"));
    assertFalse(Files.exists(DAT));
    assertEquals(0, quitInChild("Quit-Save"));
    assertTrue(Files.readString(DAT).startsWith("<Influence:2006-09\nPS\nQuitter\n>\n"));
    assertTrue(Files.readString(DAT).contains("AP\nCEO\n"));
    // A data file that cannot be written: each write says so, and Quit and Save stays open.
    Files.delete(DAT);
    // A directory at the data path makes every attempt to write the file fail.
    Files.createDirectory(DAT);
    for (String tag : List.of("Top-Save-File", "Top-Remove-Project", "Quit-Save")) {
      // This runs in the test JVM itself, so a failing Quit-Save must show the message rather than
      // exit, or the whole test run would end.
      assertEquals("File create of Influence.dat failed", dialog(top(tag)), tag);
    }
    Files.delete(DAT);
  }

  @Test
  void eachHelpItemShowsItsTopic() throws Exception {
    // Each row holds a menu tag, the resource whose whole text the dialog must show, and a word
    // that text must contain.
    String[][] topics = {{"Top-Help", "I-help.txt", "menus"}, {"Top-Help-Files", "I-file.txt", "Influence.dat"},
                         {"Top-Help-Persona", "I-persona.txt", "Charisma"},
                         {"Top-Help-Situation", "I-situation.txt", "Project Stage"},
                         {"Top-Help-How", "I-how.txt", "Importance"}, {"Top-Help-Short", "I-short.txt", "Quick Report"},
                         {"Top-Help-Full", "I-long.txt", "Full Report"},
                         {"Top-Help-License", "I-license.txt", "Registration"},
                         {"Top-Help-More", "I-more.txt", "influence"}};
    for (String[] t : topics) {
      String text = dialog(top(t[0]));
      assertEquals(resource(t[1]), text, t[0]);
      assertTrue(text.contains(t[2]), t[0]);
      // Each help topic must fit in fewer than 36 lines.
      assertTrue(text.split("\n").length < 36, t[0]);
    }
  }

  @Test
  void quickReportOfAnExecutiveInTheMiddleGivesItsApproach() throws Exception {
    JInternalFrame f = move(add("Top-New-Executive"), 300, 250);
    String text = dialog(in(f, "Quick Report"));
    assertTrue(text.contains("Position: Get support or shunt, control information, reason, and befriend.\n"), text);
    assertFalse(text.contains("$"));
  }

  // ---- helpers

  static Influence launch() throws Exception {
    // main returns after queuing its work; the empty event-thread run waits until that queued work
    // has finished.
    Influence.main(new String[0]);
    edt(() -> {});
    // The first action listener of this item is taken as the running Influence instance; the cast
    // fails if some other listener comes first.
    return (Influence) top("Top-New-Persona").getActionListeners()[0];
  }

  /** Run as a separate JVM by quitInChild: adds a CEO to project "Quitter" and clicks the Quit item. */
  public static void main(String[] args) throws Exception {
    app = launch();
    add("Top-New-CEO");
    project("Quitter");
    click(top(args[0]));
    System.exit(3); // reached only if the Quit item did not exit
  }

  static int quitInChild(String tag) throws Exception {
    // The child uses the same java binary and class path as this JVM, so it can load both this
    // class and Influence.
    String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
    Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "InfluenceTest", tag)
        .inheritIO().start();
    // Fails if the child is still running after 60 seconds, before exitValue could be read.
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    return p.exitValue();
  }

  static void edt(Runnable r) throws Exception {
    // Blocks until r has finished; it must not be called from the event thread itself, where
    // invokeAndWait throws.
    SwingUtilities.invokeAndWait(r);
  }

  /** Runs the click on the event thread, then lets the move events it queued run as well. */
  static void click(JMenuItem item) throws Exception {
    edt(item::doClick);
    settle();
  }

  /** Lets the move event queued by a click or a move run, then the one its clamp may queue. */
  static void settle() throws Exception {
    edt(() -> {});
    edt(() -> {});
  }

  static JInternalFrame move(JInternalFrame f, int x, int y) throws Exception {
    // The location is set on the event thread, and settle lets the app's move handling, including
    // any clamp, finish before returning.
    edt(() -> f.setLocation(x, y));
    settle();
    return f;
  }

  static void project(String name) throws Exception {
    edt(() -> app.ProjectNameField.setText(name));
  }

  static JInternalFrame add(String tag) throws Exception {
    // Comparing the lists before and after the click identifies the new frame whatever the panel
    // order is; exactly one frame must appear.
    List<JInternalFrame> before = personas();
    click(top(tag));
    List<JInternalFrame> now = personas();
    now.removeAll(before);
    assertEquals(1, now.size());
    return now.get(0);
  }

  static List<JInternalFrame> personas() {
    List<JInternalFrame> out = new ArrayList<>();
    for (Component c : Influence.panel.getComponents()) {
      // Hidden frames and frames without their own menu bar are not counted as personas.
      if (c instanceof JInternalFrame && c.isVisible() && ((JInternalFrame) c).getJMenuBar() != null) {
        out.add((JInternalFrame) c);
      }
    }
    return out;
  }

  static JTextField field(JInternalFrame f) {
    // The name field is taken as the first text field found depth-first in the content pane.
    return find(f.getContentPane(), JTextField.class);
  }

  static Point weightedCentre() {
    // Worked example: frames at (100,100) rated 2 and (500,400) rated 1 give tx=700, ty=600,
    // sum=3, so (233, 200) after integer division.
    int tx = 0, ty = 0, sum = 0;
    for (JInternalFrame f : personas()) {
      int w = Integer.parseInt(f.getTitle());
      tx += f.getX() * w;
      ty += f.getY() * w;
      sum += w;
    }
    // Needs at least one persona; with none, sum stays 0 and the division throws
    // ArithmeticException.
    return new Point(tx / sum, ty / sum);
  }

  static List<JMenuItem> items(Container c) {
    List<JMenuItem> out = new ArrayList<>();
    // A JMenu keeps its items in its popup, so its plain getComponents would miss them.
    Component[] kids = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
    for (Component k : kids) {
      if (k instanceof JMenuItem) out.add((JMenuItem) k);
      // A JMenu is both an item and a container, so a submenu is listed itself and then searched.
      if (k instanceof Container) out.addAll(items((Container) k));
    }
    return out;
  }

  static JMenuItem top(String tag) {
    return top(tag, null);
  }

  static JMenuItem top(String tag, String text) {
    for (JMenuItem i : items(Influence.menuBar)) {
      // The tag is the item's accessible description; text picks one of several items that share a
      // tag, such as the ten items for one weight.
      if (tag.equals(i.getAccessibleContext().getAccessibleDescription()) && (text == null || text.equals(i.getText()))) {
        return i;
      }
    }
    // fail always throws; its generic return type only lets this line compile as a return.
    return fail("no menu item " + tag + " " + text);
  }

  static JMenu topMenu(String text) {
    // Returns null rather than failing, so callers assert on the result.
    for (JMenuItem i : items(Influence.menuBar)) if (i instanceof JMenu && i.getText().equals(text)) return (JMenu) i;
    return null;
  }

  static List<String> projects() {
    List<String> out = new ArrayList<>();
    for (JMenuItem i : items(Influence.menuBar)) {
      // Items are collected in menu order, which tests compare with the order of projects in the
      // file.
      if ("Select-Project".equals(i.getAccessibleContext().getAccessibleDescription())) out.add(i.getText());
    }
    return out;
  }

  /** A persona's own menu item (not submenu) with this label. */
  static JMenuItem in(JInternalFrame f, String text) {
    // Submenus are skipped, so a submenu with the same label never matches.
    for (JMenuItem i : items(f.getJMenuBar())) if (!(i instanceof JMenu) && i.getText().equals(text)) return i;
    return fail("no persona item " + text);
  }

  static <T> T find(Container c, Class<T> type) {
    List<T> found = all(c, type);
    // Returns the first match in depth-first order, or null when there is none.
    return found.isEmpty() ? null : found.get(0);
  }

  static <T> List<T> all(Container c, Class<T> type) {
    List<T> out = new ArrayList<>();
    for (Component k : c.getComponents()) {
      if (type.isInstance(k)) out.add(type.cast(k));
      if (k instanceof Container) out.addAll(all((Container) k, type));
    }
    return out;
  }

  static JOptionPane waitForPane() throws Exception {
    // Polls up to 200 times at 25 ms intervals, about five seconds, before failing.
    for (int tries = 0; tries < 200; tries++) {
      for (Window w : Window.getWindows()) {
        // Only showing dialogs are checked, and the first option pane inside one is used.
        JOptionPane p = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class) : null;
        if (p != null) return p;
      }
      Thread.sleep(25);
    }
    return fail("no dialog");
  }

  /** Clicks an item that opens a message dialog, returns the dialog's text and closes it. */
  static String dialog(JMenuItem item) throws Exception {
    // invokeLater is used because showing a modal dialog blocks the click until the dialog closes,
    // so invokeAndWait would never return.
    SwingUtilities.invokeLater(item::doClick);
    JOptionPane pane = waitForPane();
    String text = String.valueOf(pane.getMessage());
    // Setting the value closes the pane's dialog as if OK were pressed; the next empty run lets
    // the rest of the click's code finish.
    edt(() -> pane.setValue(JOptionPane.OK_OPTION));
    edt(() -> {});
    return text;
  }

  /** Clicks File > Registration, types the answers and presses OK; returns what each dialog showed first. */
  static List<String> register(String... answers) throws Exception {
    SwingUtilities.invokeLater(top("Top-Register")::doClick);
    List<String> shown = new ArrayList<>();
    for (String answer : answers) {
      JOptionPane pane = waitForPane();
      edt(() -> {
        JTextField typed = find(pane, JTextField.class);
        shown.add(typed.getText());
        typed.setText(answer);
        // OK is found by the look and feel's localised button text, which works whatever language
        // the UI uses.
        for (JButton b : all(pane, JButton.class)) if (b.getText().equals(UIManager.getString("OptionPane.okButtonText"))) b.doClick();
      });
    }
    // Lets the code that follows the last dialog, such as writing the file, finish before the
    // caller reads it.
    edt(() -> {});
    return shown;
  }

  /** The data file from the named project's PS record to its end. */
  static String fromProject(String name) throws Exception {
    String text = Files.readString(DAT);
    // If the name has no PS record, indexOf returns -1 and substring throws, which fails the test.
    return text.substring(text.indexOf("<Influence:2006-09\nPS\n" + name + "\n"));
  }

  static String resource(String name) throws Exception {
    // Resolved relative to Influence's package; a missing resource gives null, and readAllBytes
    // then throws, which fails the test.
    try (InputStream in = Influence.class.getResourceAsStream(name)) {
      return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
    }
  }
}
