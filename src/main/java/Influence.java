/*
 * Runs a Swing map on which the user places persona frames and reads off how much influence each
 * persona holds over a project and how to deal with it. Each persona's seven attributes are menu
 * labels that the Weight map turns into scores from 1 to 5. Moving a frame clamps it to the map
 * and records its coordinates. It also recolors the name box from a position rating, recomputes
 * the persona's importance through RelPower, shows that number as the frame title and moves a
 * center-of-gravity marker. RelPower is the single scoring path: quick runs return a short text
 * and leave the score in the Importance field, while full runs also join text resources into
 * LongReport and show them. Persona data lives in maps keyed by the frame tag "Item N", and
 * projects are saved to and loaded from one line-based text file whose records each begin with a
 * fixed header line and end with a ">" line.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Acts as the listener for every menu item and name box it builds. The instance itself is never
 * placed on screen, because its constructor fills the shared static menu bar and panel instead of
 * itself.
 */
public class Influence extends JPanel implements ActionListener
{
  /**
   * Maps each attribute label, such as "Nice", to the name of its category. actionPerformed uses
   * this to tell which persona attribute a radio item changes, and gets null for any text that is
   * not an attribute label.
   */
  Map Switcher     = new HashMap();
  /**
   * Charisma through Adoption each map a persona tag to the label now chosen for that attribute.
   * The label is stored rather than its score, so it can be written to and read back from the data
   * file as text and matched against menu items.
   */
  Map Charisma     = new HashMap();
  /**
   * Maps a persona tag to the name typed in its box. It is refreshed from the box on Enter, on
   * every move of the frame and at the start of each report, so it can lag the box between those
   * events.
   */
  Map PersonaName  = new HashMap();
  Map Position     = new HashMap();
  Map Money        = new HashMap();
  Map Physical     = new HashMap();
  Map Expertise    = new HashMap();
  Map History      = new HashMap();
  Map Adoption     = new HashMap();
  /**
   * Maps each attribute label to its score from 1 to 5. QuickRep looks every stored label up here
   * before scoring, so every label kept for a persona, including one read from the file, must be a
   * key of this map.
   */
  Map Weight       = new HashMap();
  /**
   * Maps a tag to its persona frame. Each caller of MakePerson stores the frame here after
   * MakePerson returns, and the move listener and FixTitle read it to set the title.
   */
  Map FrameMap     = new HashMap();
  /**
   * Maps a tag to the persona's name box; the box's accessible description holds the same tag,
   * which is how an Enter event finds its persona.
   */
  Map TextFieldMap = new HashMap();
  /**
   * Xloc and Yloc hold each persona's clamped map position and are written only by the move
   * listener. Their key set is the list of placed personas that UpdateAll, CogUpdate and SaveAll
   * walk.
   */
  Map Xloc         = new HashMap();
  Map Yloc         = new HashMap();
  /**
   * Maps a tag to the importance last computed for it by GenReport; CogUpdate uses these numbers
   * as the weights of the marker position and sums them into TotalWeight.
   */
  Map ImportValue  = new HashMap();
  Map scores       = new HashMap();

  // setup constants for display
  Insets insets;
  /**
   * The window's fixed size; the window cannot be resized, so the map geometry, the report frame
   * and the axis labels are all worked out against these two numbers.
   */
  final static Integer desktopWidth  = 790;
  final static Integer desktopHeight = 640;
  /**
   * Thirds of MaxX, 219 and 438 in integer arithmetic, split the map into the left, middle and
   * right columns that RelPower and advice read as opposed, mixed and favorable.
   */
  static Integer MaxX = 658; // furthest a persona frame may be placed horizontally
  /**
   * Thirds of MaxY, 175 and 350, split it into top, middle and bottom rows; y grows downward, so a
   * small y means high interest.
   */
  static Integer MaxY = 525; // furthest a persona frame may be placed vertically
  /**
   * The top-level window, set once in createAndShowGUI; the color commands in actionPerformed
   * change its background.
   */
  public static JFrame RealTop;
  /**
   * Static so that the constructor can fill it and createAndShowGUI can attach it to the window.
   */
  static JMenuBar menuBar = new JMenuBar();
  static Container placeholder = new Container();
  /**
   * Content pane of the window, given a null layout; persona frames, report frames, the map image,
   * the marker and the axis labels are all placed in it by absolute coordinates and by their index
   * order.
   */
  static Container panel = new JPanel();
  /**
   * ItemNum is the number of the next persona tag "Item N". It only grows until ClearProject
   * resets it, so tags are not reused while a project is on screen.
   */
  Integer counter =0,ItemNum=0;
  
  // setup weights
  Double  Pp,Pc,Pm,Pe,Pf,Ph,Pa;
  /**
   * WP through WI are the situation weights. Each multiplies its own term in RelPower's Importance
   * and TotalImport, the Weights menu sets each from 1 to 9, presets set all ten at once, and
   * SaveAll writes them as a W record in the order WP, WC, WM, WF, WE, WH, WA, WT, WO, WI.
   */
  Integer WP = 8; // weight of position      (is is/will it)
  Integer WC = 6; // weight of charisma      (will it)
  Integer WM = 5; // weight of money         (will it)
  Integer WF = 2; // weight of physical      (make it)
  Integer WE = 3; // weight of expertise     (make it)
  Integer WH = 2; // weight of history       (is it)
  Integer WA = 1; // weight of adoption      (used it)
  /**
   * Multiplies the number of threats RelPower finds; with the default WI of 4 each threat adds 12
   * to Importance.
   */
  Integer WT = 3; // weight of obstacles     (is it)
  /**
   * Multiplies the number of influence options RelPower finds; with the default WI of 4 each
   * option adds 8 to Importance.
   */
  Integer WO = 2; // weight of options       (make it)

  // Sort of derived - combines several important factors for relative weight assignment
  Integer WI = 4; // weight of other factors (will it) - options*obstacles in some sense
  /**
   * Weight submenus whose titles show the current value; LabelUpdate rewrites a title whenever its
   * weight changes.
   */
  JMenu LP,LC,LM,LF,LE,LH,LA,LT,LO,LI;
  
  // Project weights
  String ProjectStage = "Deployment";
  /**
   * Numeric project stage from 1 (Concept) to 5 (Required). RelPower compares it with a persona's
   * adoption score, and ProjectStage holds the matching name.
   */
  Integer PStage      =  3;
  Double  IndRating;
  /**
   * Output slot of RelPower: each run overwrites it, and GenReport and ImportOnly read it right
   * after the call, so nothing may run RelPower between that call and the read.
   */
  Integer Importance  =  0;
  /**
   * Center-of-gravity marker on the map; CogUpdate is the only method that moves it after the
   * constructor places it.
   */
  JLabel  COG;
  /**
   * Either Weighted or Mean, set from the Center of Gravity menu text; CogUpdate compares it by
   * reference with the literal "Mean".
   */
  String  COGType="Weighted";
  Integer COGx = MaxX/2,COGy=MaxY/2;
  
  /**
   * Combines the P fields into one figure: position weighted 100, money and expertise 20, charisma
   * and history 10, force 5, with history counted by its distance from the neutral 3, and the sum
   * divided by 825.
   */
  Double weighpower(){
    return((100.0*Pp + 20.0*Pm + 20.0*Pe + 10.0*Pc + 5.0*Pf + 10.0*abs(Ph-3.0))/825.0);
  }
  
  //Import weighting factor of the party
  Integer TotalWeight = 0,MyWeight=0;

  // Setup save/restore considerations - track one's work in this project
  String LongReport   = "";
  /**
   * Owner details, filled by the Registration dialogs and by an R record read in RestoreFile, and
   * written back only by Registration.
   */
  String Owner        = "";
  String OwnerEmail   = "";
  String OwnerPhone   = "";
  String OwnerOrg     = "";
  String OwnerDate    = "";
  String OwnerChecksum= "";
  /**
   * Data file name, resolved against the working directory both when it is read by
   * GetStringFromFile and when a FileWriter rewrites it.
   */
  String DataFileName = "Influence.dat";
  /**
   * Besides its first value, ProjectName is left holding the last project name read by
   * GetFileProjectList or RestoreFile, or the name picked from the project list.
   */
  String ProjectName  = "Default Project";
  /**
   * The orange box on the menu bar; its text names the project that save, load and remove act on,
   * so typing a new name and saving creates a new project in the file.
   */
  JTextField ProjectNameField = new JTextField(ProjectName);
  
  /**
   * ProjectNamesMenu is replaced on every GetFileProjectList call, so this field always refers to
   * the submenu now inside FileMenu.
   */
  JMenu FileMenu,ProjectNamesMenu;
  JMenuItem ProjectNamesMenuItem;
  /**
   * Text of the data file still to be parsed; GetLineFromDetails removes one line from its front
   * on each call.
   */
  String FileDetails;

  // Relative power calculator
  String RelPower(Integer charisma,Integer position,Integer money,Integer physical,
                  Integer expertise,Integer history,Integer adoption,
                  Integer x,Integer y,
                  Boolean QuickOnly){
    // Scores one persona in stages. A timing class comes from its column and its adoption against
    // the stage, and an expected relation from history and timing. Counts of influence options and
    // threats follow, then the Importance number. Last, advice lines are picked by the persona's
    // map region. The shared fields PStage, the W weights, TotalWeight and MyWeight feed it, and
    // Importance is its second output. With QuickOnly false it also appends headings and text
    // resources to LongReport and shows the result in a window.
    Integer MyTime=0,MyRep=100,relation=0;
    String MyTimeString="on time",MyExpect="OK",MyRelPowerRep="",SupportRep="support is as expected",DifRep="",ImproveRep="",Approach="befriend them",MyInfluence="reason ",Threats=" ";
    // MyRep is this persona's share of all importance in whole percent, MyWeight being set by
    // GenReport and TotalWeight by CogUpdate; 1110 out of 4440 gives 25. It stays 100 only while
    // TotalWeight is zero, and it scales the points in the weighting breakdown.
    if(TotalWeight != 0.0)MyRep=     (100*MyWeight)/TotalWeight;
    // report gates every text resource appended below; headings instead go through AddRepString,
    // which checks QuickOnly itself.
    Boolean report      = !QuickOnly;

      // Determine where there are problems in this persona from a timming checklist and basic position
      AddRepString(QuickOnly,"---- Timeliness review");
      if(report) AddRep("I-RTimliness.rep");
      DifRep = "normal timing";
      // Timing compares the persona's column with how its adoption score stands against the stage,
      // and the first match wins, so the order matters. At x=100 with adoption 3 in stage 3 the
      // persona is resistent (MyTime -1), with adoption 2 a holdout (-2), and with adoption 4 it
      // falls through to early (1). The default persona at x=329 with adoption 3 matches none and
      // stays on time (0).
      if(x<MaxX/2 && adoption==PStage) {MyTime=-1;MyTimeString="resistent";DifRep="late - should be favorable by now";if(report) AddRep("I-RTimeLate.rep");}
      else if(x<MaxX/2 && adoption<PStage) {MyTime=-2;MyTimeString="holdout";DifRep="late and apposed - holdouts";if(report) AddRep("I-RTimeHoldout.rep");}
      else if(x>=2*MaxX/3 && adoption>PStage) {MyTime=2;MyTimeString="zealous";DifRep="early and very favorable - zealots";if(report) AddRep("I-RTimeZealot.rep");}
      else if(x>=MaxX/2 && adoption>PStage) {MyTime=1;MyTimeString="favorable";DifRep="early and supportive - favorable";if(report) AddRep("I-RTimeFavorable.rep");}
      else if(adoption>PStage) {MyTime=1;MyTimeString="early";DifRep="they are early - and not favorable - still OK";if(report) AddRep("I-RTimeOK.rep");}

      // Determine what the expectations are given the physical location
      AddRepString(QuickOnly,"---- Timeliness mixed with Position and friendliness review");
      // History scores run from 1 (friend and ally) to 5 (personal dislike), so below 3 is a
      // friend, above 3 an opponent and exactly 3 a fair broker; exactly one of the three blocks
      // runs.
      if(history<3) { // Friend
      MyRelPowerRep+="friend ";if(report) AddRep("I-RFriend.rep");
      // Within each block the column decides the relation: left of 219 opposes, up to 438 neutral,
      // else favors. relation runs from -2 to 2, and SupportRep joins the text built so far with
      // that stance.
      if(MyTime>0) { // early
              MyRelPowerRep+="early ";if(report) AddRep("I-RFriendEarly.rep");
              if(x<MaxX/3){MyExpect = "concern";relation=-1;SupportRep=MyRelPowerRep+"opposes";if(report) AddRep("I-RFriendOpposes.rep");}
              else if(x<2*MaxX/3){MyExpect = "OK";relation= 0;SupportRep=MyRelPowerRep+"neutral";if(report) AddRep("I-RFriendNeutral.rep");}
              else {MyExpect = "good";relation= 1;SupportRep=MyRelPowerRep+"favors";if(report) AddRep("I-RFriendFavors.rep");}  
          }
      else if (MyTime==0){ // "on time - late covered above"
              MyRelPowerRep+="on time ";if(report) AddRep("I-RFriendOnTime.rep");
              if(x<MaxX/3){MyExpect = "concern";relation=-1;SupportRep=MyRelPowerRep+"opposes";if(report) AddRep("I-RFriendOpposes.rep");}
              else if(x<2*MaxX/3){MyExpect = "OK";relation= 0;SupportRep=MyRelPowerRep+"neutral";if(report) AddRep("I-RFriendNeutral.rep");}
              else {MyExpect = "good";relation= 1;SupportRep=MyRelPowerRep+"favors";if(report) AddRep("I-RFriendFavors.rep");}  
          }
      else { // late/holdout
              // MyTime below zero covers both resistent and holdout; a late friend in the left
              // column gets the worst relation, -2, with the expectation ouch.
              MyRelPowerRep+="late ";if(report) AddRep("I-RFriendLate.rep");
              if(x<MaxX/3){MyExpect = "ouch";relation=-2;SupportRep=MyRelPowerRep+"opposes";if(report) AddRep("I-RFriendOpposes.rep");}
              else if(x<2*MaxX/3){MyExpect = "concern";relation=-1;SupportRep=MyRelPowerRep+"neutral";if(report) AddRep("I-RFriendNeutral.rep");}
              else {MyExpect = "good";relation= 1;SupportRep=MyRelPowerRep+"favors";if(report) AddRep("I-RFriendFavors.rep");}  
          }
      }
      if(history>3) { // enemy
      MyRelPowerRep+="opponent ";if(report) AddRep("I-REnemy.rep");
      if(MyTime>0) { // early
              MyRelPowerRep+="early ";if(report) AddRep("I-REnemyEarly.rep");
              // An early opponent is judged more kindly than an early friend in the same column:
              // left is only OK, and right reaches relation 2 and great!.
              if(x<MaxX/3){MyExpect = "OK";relation= 0;SupportRep=MyRelPowerRep+"opposes";if(report) AddRep("I-REnemyOpposes.rep");}
              else if(x<2*MaxX/3){MyExpect = "good";relation= 1;SupportRep=MyRelPowerRep+"neutral";if(report) AddRep("I-REnemyNeutral.rep");}
              else {MyExpect = "great!";relation= 2;SupportRep=MyRelPowerRep+"favors";if(report) AddRep("I-REnemyFavors.rep");}  
          }
      else if (MyTime==0){ // "on time - late covered above"
              MyRelPowerRep+="on time ";if(report) AddRep("I-REnemyOnTime.rep");
              if(x<MaxX/3){MyExpect = "concern";relation=-1;SupportRep=MyRelPowerRep+"opposes";if(report) AddRep("I-REnemyOpposes.rep");}
              else if(x<2*MaxX/3){MyExpect = "OK";relation= 0;SupportRep=MyRelPowerRep+"neutral";if(report) AddRep("I-REnemyNeutral.rep");}
              else {MyExpect = "good";relation= 1;SupportRep=MyRelPowerRep+"favors";if(report) AddRep("I-REnemyFavors.rep");}  
          }
      else { // late/holdout
              MyRelPowerRep+="late ";if(report) AddRep("I-REnemyLate.rep");
              if(x<MaxX/3){MyExpect = "concern";relation=-1;SupportRep=MyRelPowerRep+"opposes";if(report) AddRep("I-REnemyOpposes.rep");}
              else if(x<2*MaxX/3){MyExpect = "OK";relation= 0;SupportRep=MyRelPowerRep+"neutral";if(report) AddRep("I-REnemyNeutral.rep");}
              else {MyExpect = "good";relation= 1;SupportRep=MyRelPowerRep+"favors";if(report) AddRep("I-REnemyFavors.rep");}  
          }
      }
      if(history==3) { // fair broker
      MyRelPowerRep+="fair broker ";if(report) AddRep("I-RFair.rep");
      if(MyTime>0) { // early
              MyRelPowerRep+="early ";if(report) AddRep("I-RFairEarly.rep");
              if(x<MaxX/3){MyExpect = "OK";relation= 0;SupportRep=MyRelPowerRep+"opposes";if(report) AddRep("I-RFairEOpposes.rep");}
              else if(x<2*MaxX/3){MyExpect = "good";relation= 1;SupportRep=MyRelPowerRep+"neutral";if(report) AddRep("I-RFairNeutral.rep");}
              else {MyExpect = "great!";relation= 2;SupportRep=MyRelPowerRep+"favors";if(report) AddRep("I-RFairEFavors.rep");}  
          }
      else if (MyTime==0){ // "on time - late covered above"
              // The default persona, a fair broker on time at x=329, lands on neutral here, giving
              // relation 0 and expectation OK.
              MyRelPowerRep+="on time ";if(report) AddRep("I-RFairOnTime.rep");
              if(x<MaxX/3){MyExpect = "concern";relation=-1;SupportRep=MyRelPowerRep+"opposes";if(report) AddRep("I-RFairOpposes.rep");}
              else if(x<2*MaxX/3){MyExpect = "OK";relation= 0;SupportRep=MyRelPowerRep+"neutral";if(report) AddRep("I-RFairNeutral.rep");}
              else {MyExpect = "good";relation= 1;SupportRep=MyRelPowerRep+"favors";if(report) AddRep("I-RFairFavors.rep");}  
          }
      else { // late/holdout
              MyRelPowerRep+="late ";if(report) AddRep("I-RFairLate.rep");
              // A late fair broker on the left gets relation -2 like a late friend, but in the
              // middle it stays at 0, where a late friend drops to -1.
              if(x<MaxX/3){MyExpect = "ouch";relation=-2;SupportRep=MyRelPowerRep+"opposes";if(report) AddRep("I-RFairLOpposes.rep");}
              else if(x<2*MaxX/3){MyExpect = "OK";relation= 0;SupportRep=MyRelPowerRep+"neutral";if(report) AddRep("I-RFairLNeutral.rep");}
              else {MyExpect = "good";relation= 1;SupportRep=MyRelPowerRep+"favors";if(report) AddRep("I-RFairFavors.rep");}  
          }
      }

      // Determine what the expectations are give timeliness and physical location
      AddRepString(QuickOnly,"---- Historical friendliness review and opportunities");
      // Each history score from 1 to 5 overrides these in one of the chains below. The chains are
      // separate ifs rather than one else chain, but each tests a different score, so only one can
      // match.
      ImproveRep="hesitant";Approach="befriend them";
      // A persona with personal dislike (5) and a positive relation is treated as an opening to
      // befriend; with any other relation passive resistance is suggested.
      if (history==5 && relation>0) {ImproveRep="uncertainty";Approach="use this as an opportunity to befriend";if(report) AddRep("I-RF-2+.rep");}
          else if (history==5) {ImproveRep="opposition";Approach="use passive resistance";if(report) AddRep("I-RF-2-.rep");}
	  if (history==4 && relation>0) {ImproveRep="hesitant";Approach="use this as an opportunity to befriend";if(report) AddRep("I-RF-1+.rep");}
          else if (history==4) {ImproveRep="resistent";Approach="make peace";if(report) AddRep("I-RF-1-.rep");}
          // For a fair broker the relation is checked first and the left column second; the
          // default persona, with relation 0 at x=329, ends at accepting and befriend.
          if (history==3 && relation<0) {ImproveRep="hesitant";Approach="understand issues";if(report) AddRep("I-RF=0-.rep");}
          else if (history==3 && x<MaxX/3) {ImproveRep="opposition";Approach="make the case";if(report) AddRep("I-RF=0-2.rep");}
          else if (history==3) {ImproveRep="accepting";Approach="befriend";if(report)AddRep("I-RF=0.rep");}
          if (history==2 && relation<0) {ImproveRep="frankness";Approach="get improvement advice";if(report) AddRep("I-RF+1-.rep");}
          else if (history==2) {ImproveRep="supportive";Approach="enhance relationship";if(report) AddRep("I-RF+1+.rep");}
          if (history==1 && relation<0) {ImproveRep="supportive";Approach="find the problem";if(report) AddRep("I-RF+2-.rep");}
          else if (history==1) {ImproveRep="zealous";Approach="support";if(report) AddRep("I-RF+2+.rep");}

      // Determine what the options include
      AddRepString(QuickOnly,"---- Choices available review");
      // InfCount starts at 1 because reason is always offered, as MyInfluence already starts with
      // it; each rule below appends one option and adds one. Low scores mean a weak persona, so
      // position<3 means manager or worker.
      Integer InfCount=1;if(report) AddRep("I-RReason.rep");
      if(history>3 && physical<3 && position<3 && money<3) {
              MyInfluence+="force ";InfCount++;if(report) AddRep("I-RForce.rep");}
      if(position<3 && (physical<2 || money<3 || charisma<2)) {
              MyInfluence+="exchange ";InfCount++;if(report) AddRep("I-RExchange.rep");}
      if(position<3 && adoption==5) {
              MyInfluence+="rules/procedures ";InfCount++;if(report) AddRep("I-RRules.rep");}
      if(position<3 || expertise<3 || charisma<3) {
              // Persuasion needs only one weak score among position, expertise and charisma, so
              // most personas below the top on any of the three get it.
              MyInfluence+="persuasion ";InfCount++;if(report) AddRep("I-RPersuasion.rep");}
      if(position<3 && money<3) {
              MyInfluence+="ecology ";InfCount++;if(report) AddRep("I-REcology.rep");}
      if(expertise<3  || charisma<3) {
              MyInfluence+="magnetism ";InfCount++;if(report) AddRep("I-RMagnetism.rep");}
      if(history>3 && position<3  && (money<3 || expertise<3)) {
              MyInfluence+="threat-of-force";InfCount++;if(report) AddRep("I-RThreat.rep");}
      if(history<3) {
              MyInfluence+="friendship ";InfCount++;if(report) AddRep("I-RFriendship.rep");}
      // The adoption rules tie a persona's adoption to stages: novelty needs stage 1 or 2,
      // innovation 1 to 3, popularity and utility 3 to 5. The default persona, adoption 3 in stage
      // 3, gets popularity, so its InfCount is 2.
      if(adoption==1 && PStage<3) {
              MyInfluence+="novelty ";InfCount++;if(report) AddRep("I-RNovelty.rep");}
      if(adoption==2 && PStage<4) {
              MyInfluence+="innovation ";InfCount++;if(report) AddRep("I-RInnovation.rep");}
      if(adoption==3 && PStage>2) {
              MyInfluence+="popularity ";InfCount++;if(report) AddRep("I-RPopularity.rep");}
      if(adoption==4 && PStage>2) {
              MyInfluence+="utility ";InfCount++;if(report) AddRep("I-RUtility.rep");}
      
      // Determine what the Threats are include
      AddRepString(QuickOnly,"---- Threats review");
      Integer ThreatCount=0;
      // Rating scales doindrating's value of about 0 to 255 down to about 0 to 1, highest near the
      // favorable top right of the map. Each threat below needs the rating under its own limit
      // plus strong scores; the default persona's rating of about 0.521 clears every limit, so it
      // has no threats.
      Double Rating = doindrating(x,y)/255.0;

      // Physical above 3 means strong or unstoppable; money and position above 3 mean well heeled
      // or rich, and executive or top executive.
      if(Rating<0.5  && physical>3) {
              Threats+="force ";ThreatCount++;if(report) AddRep("I-RTForce.rep");}
      if(Rating<0.5  && money>3 && position>3) {
              Threats+="defunding ";ThreatCount++;if(report) AddRep("I-RTFunding.rep");}
      if(Rating<0.5  && position==4 && history==4) {
              Threats+="rules/procedures ";ThreatCount++;if(report) AddRep("I-RTRules.rep");}
      if(Rating<0.3  && position==5 && history==4) {
              Threats+="shutdown ";ThreatCount++;if(report) AddRep("I-RTShutdown.rep");}
      // Termination has the tightest limit, 0.2, and needs personal dislike together with a
      // position of executive or above.
      if(Rating<0.2  && position>3 && history==5) {
              Threats+="termination ";ThreatCount++;if(report) AddRep("I-RTTermination.rep");}
      if(Rating<0.3  && expertise>3 && history>3) {
              Threats+="expert-opposition ";ThreatCount++;if(report) AddRep("I-RTExpert.rep");}
      if(Rating<0.4  && charisma>3 && history>3) {
              Threats+="unfriendly-magnetism ";ThreatCount++;if(report) AddRep("I-RTMagnetism.rep");}
      if(ThreatCount==0){
        AddRepString(QuickOnly,"No threats appear to be present from this persona in this case.");
      }

      // Determine how important this person is in this context
      AddRepString(QuickOnly,"---- Importance review");
      // Worked example for the default New Persona: every attribute 3, Fair broker, at (329,262),
      // stage 3, default weights. The terms are 5 (rating)+96+72+60+24+36+40+12, plus options 2×4×2=16
      // and no threats, giving 361 before the boosts below.
      Importance=0;
      // Rating scaled to 0..10 and truncated. The default persona's 0.521 adds 5.
      Importance += (int) (10*Rating)                           ; // My importance as an independent/adversary
      Importance += WI*WP*position;		// how much they can control your choices
      Importance += WI*WC*charisma;		// how persuasive (win support in situation)
      Importance += WI*WM*money;		// how much they can invest in helping you
      Importance += WI*WF*physical;		// how much force they can invoke
      Importance += WI*WE*expertise;	// the extent to which they can help you
      // History does not add its raw score: friend and dislike add 4 shares, supporter and rival
      // 3, and fair broker 5, so a fair broker gets the largest history term, 40 with default
      // weights.
      if(history==1) Importance += WI*WH*4; // they like you - help a lot
      if(history==2) Importance += WI*WH*3; // they kinda like you - help some
      if(history==3) Importance += WI*WH*5; // they trust you - ask for help
      if(history==4) Importance += WI*WH*3; // they kinda don't like you - hurt some
      if(history==5) Importance += WI*WH*4; // they dislike you - hurt a lot
      Importance += WI*WA*adoption;			// your options for helping you
      Importance += InfCount   *WI*WO;		// your options for helping you
      // Threats raise importance rather than lower it: each adds WI times WT, 12 with default
      // weights.
      Importance += ThreatCount*WI*WT;		// threats they can invoke
      // Urgency boost from height, where y=0 is high interest. y=0 gives 1000/6+40=206, so ×206/40
      // ≈ ×5.15; y=MaxY gives ×1. Multiplying before dividing leaves integer truncation to the
      // last step. For the default persona at y=262: 263000/525=500, /6=83, +40=123, so 361
      // becomes 361×123/40=1110.
      Importance = Importance*(1000*(MaxY-y)/MaxY/6+40)/40; // urgency boost
      // The column factor is 10*(MaxX-x)/MaxX on the left and 10*x/MaxX on the right, truncated
      // and then divided by 5. It is 5 near the center (times 1) and grows to 10 at either edge
      // (times 2). At x=100 it is 5580/658=8, so importance is multiplied by 8 then divided by 5;
      // at x=329 it is 5 and the default persona keeps 1110.
      if (x<MaxX/2) { // on the left they have more importance unless they can't do any good
      Importance = Importance*(10*(MaxX-x)/MaxX)/5;
      } else { // on the right side they only count for their advice/support
      Importance = Importance*(10*x/MaxX)/5;
      }

      // Prepare the reports that actually matter
      String IfPosition="",IfCharisma="",IfMoney="",IfExpertise="",IfForce="";

      // Now for some details.....
      if(report) AddRep("I-RWeights.rep");
      // First score the persona for this matters
      Integer TotalImport,PImport,CImport,MImport,EImport,FImport,AImport,HImport,OImport,TImport;
      Integer PPts,CPts,MPts,EPts,FPts,APts,HPts,OPts,TPts;
      // TotalImport repeats the Importance terms without the rating and the urgency and column
      // factors, and uses the raw history score instead of the 4, 3 or 5 shares; it is the
      // denominator of the percentage breakdown. For the default persona it is
      // 96+72+60+24+36+24+12+16=340, positive whenever every score and weight is at least 1.
      TotalImport = (  WI*WP*position	// how much they can control your choices
                      +WI*WC*charisma	// how persuasive (win support in situation)
                      +WI*WM*money		// how much they can invest in helping you
                      +WI*WF*physical	// how much force they can invoke
                      +WI*WE*expertise	// the extent to which they can help you
                      +WI*WH*history	// how motivated they are to help you
                      +WI*WA*adoption	// your options for helping you
                      +InfCount   *WI*WO	// your options for helping you
                      +ThreatCount*WI*WT);	// threats they can invoke
      // Each share is truncated, so the shares can sum to less than 100: the default persona gets
      // 28, 21, 17, 7, 10, 7, 3, 4 and 0, which total 97.
      PImport = (                  100*WI*WP*position	)/TotalImport;// how much they can control your choices
      // Points are the share times MyRep, so a lone persona with MyRep 100 and a 28% position
      // share gets 2800 points, on the per-10,000 scale the heading below names.
      PPts=PImport*MyRep;
      CImport = (		100*WI*WC*charisma	)/TotalImport;// how persuasive (win support in situation)
      CPts=CImport*MyRep;
      MImport = (		100*WI*WM*money		)/TotalImport;// how much they can invest in helping you
      MPts=MImport*MyRep;
      FImport = (		100*WI*WF*physical	)/TotalImport;// how much force they can invoke
      FPts=FImport*MyRep;
      EImport = (		100*WI*WE*expertise	)/TotalImport;// the extent to which they can help you
      EPts=EImport*MyRep;
      HImport = (		100*WI*WH*history	)/TotalImport;// how motivated they are to help you
      HPts=HImport*MyRep;
      AImport = (		100*WI*WA*adoption	)/TotalImport;// your options for helping you
      APts=AImport*MyRep;
      OImport = (		100*  InfCount*WI*WO	)/TotalImport;// your options for helping you
      OPts=OImport*MyRep;
      TImport = (		100*ThreatCount*WI*WT	)/TotalImport;// threats they can invoke
      TPts=TImport*MyRep;
          
      AddRepString(QuickOnly,
      "On a percentile basis, the weighting (per 10,000 over all personae) is as follows:\n"
       +" - Position="    +PImport+"% ("+PPts+" pts)\n"
       +" - Charisma="    +CImport+"% ("+CPts+" pts)\n"
       +" - Money="       +MImport+"% ("+MPts+" pts)\n"
       +" - Force="       +FImport+"% ("+FPts+" pts)\n"
       +" - Expertise="   +EImport+"% ("+EPts+" pts)\n"
       +" - History="     +HImport+"% ("+HPts+" pts)\n"
       +" - Adoption="    +AImport+"% ("+APts+" pts)\n"
       +" - Options="     +OImport+"% ("+OPts+" pts)\n"
       +" - Threats="     +TImport+"% ("+TPts+" pts)"
      );
            
      AddRepString(QuickOnly,"---- Situation and settings drive approaches");
      // Nine map regions choose the advice, with columns split at 219 and 438 and rows at 175 and
      // 350. The chain tests the top row from right to left, then the middle row, then the bottom
      // row. Within a region each attribute picks one line by its score.
      if(x>2*MaxX/3 && y<=MaxY/3) {
              if(report) AddRep("I-RTR.rep");
              if(position==5) {IfPosition="Position: Use reason and coalition to keep them friendly, reference support.";
                      // In the long report several regions reuse the same text resources, so one
                      // tactic's text appears once for each attribute that calls for it.
                      if(report){AddRep("I-RSPosition5.rep");AddRep("I-RSReason.rep");AddRep("I-RSCoalition.rep");AddRep("I-RSFriendly.rep");AddRep("I-RSRefs.rep");}}
              if(position==4) {IfPosition="Position: Use reason, friendliness, and persuasion to keep support, note support.";
                      if(report){AddRep("I-RSPosition4.rep");AddRep("I-RSReason.rep");AddRep("I-RSFriendly.rep");AddRep("I-RSPersuasion.rep");AddRep("I-RSKeep.rep");AddRep("I-RSNote.rep");}}
              // Approach, chosen earlier in the history review, is spliced into some position and
              // charisma lines, so those lines depend on both the region and the relationship.
              if(position==3) {IfPosition="Position: Use bargaining, reason, and information to boulster and "+Approach+".";
                      if(report){AddRep("I-RSPosition3.rep");AddRep("I-RSBargain.rep");AddRep("I-RSReason.rep");AddRep("I-RSInform.rep");AddRep("I-RSFriendAbove.rep");}}
              if(position==2) {IfPosition="Position: Use reason, right-to-access, and right-to-organize to support and "+Approach+".";
                      if(report){AddRep("I-RSPosition2.rep");AddRep("I-RSReason.rep");AddRep("I-RSAccess.rep");AddRep("I-RSOrganize.rep");AddRep("I-RSKeep.rep");AddRep("I-RSFriendAbove.rep");}}
              if(position==1) {IfPosition="Position: Use assertiveness and right-to-organize to keep aligned.";if(report){AddRep("I-RSPosition1.rep");AddRep("I-RSAssertive.rep");AddRep("I-RSOrganize.rep");}}
              if(charisma >3) {IfCharisma="Charisma: Use flattery and friendliness to retain their support and "+Approach+".";if(report){AddRep("I-RSCharisma++.rep");AddRep("I-RSCharisma+.rep");AddRep("I-RSFlattery.rep");AddRep("I-RSFriendly.rep");AddRep("I-RSKeep.rep");AddRep("I-RSFriendAbove.rep");}}
              if(charisma<=3) {IfCharisma="Charisma: Use your charisma to keep support and "+Approach+".";AddRep("I-RSCharisma-.rep");if(report){AddRep("I-RSCharismaU+.rep");AddRep("I-RSKeep.rep");AddRep("I-RSFriendAbove.rep");}}
              if(money==5)    {IfMoney="Money: Support them as a moral or financial 'sponsor'.";if(report){AddRep("I-RSMoney5.rep");AddRep("I-RSSponsor.rep");}}
              if(money==4)    {IfMoney="Money: Ask them to help fund it as a 'leader'.";if(report){AddRep("I-RSMoney4.rep");AddRep("I-RSLeader.rep");}}
              if(money==3)    {IfMoney="Money: Ally with them and have them contribute as a 'supporter'.";if(report){AddRep("I-RSMoney3.rep");AddRep("I-RSSupporter.rep");}}
              if(money<3)     {IfMoney="Money: Have them join you and gain value from your resources.";if(report){AddRep("I-RSMoneyLow.rep");AddRep("I-RSSupportee.rep");}}
              if(expertise == 5) {IfExpertise="Expertise: Have them advocate for the cause as a 'wizard'.";if(report){AddRep("I-RSExpertise5.rep");AddRep("I-RSWizard+.rep");}}
              if(expertise == 4) {IfExpertise="Expertise: Get them to support the effort as 'experts'.";if(report){AddRep("I-RSExpertise4.rep");AddRep("I-RSExpert+.rep");}}
              if(expertise == 3) {IfExpertise="Expertise: Help them to appreciate the value by linking them with experts.";if(report){AddRep("I-RSExpertise3.rep");AddRep("I-RSLinkage+.rep");}}
              if(expertise == 2) {IfExpertise="Expertise: Get them to accept it as beneficial by citing experts.";if(report){AddRep("I-RSExpertise2.rep");AddRep("I-RSCiteExperts.rep");}}
              if(expertise == 1) {IfExpertise="Expertise: Have them believe that it is worthwhile by citing experts.";if(report){AddRep("I-RSExpertise1.rep");AddRep("I-RSCiteExperts.rep");}}
              // Force lines split at physical 3 in the middle and right columns; the left columns
              // split further into four cases, from unstoppable down to hobbled.
              if(physical>3) {IfForce="Force: You can support their efforts as an ally.";if(report){AddRep("I-RSForceH.rep");AddRep("I-RSAllyThem.rep");}}
              if(physical<=3) {IfForce="Force: They can support your efforts as allies.";if(report){AddRep("I-RSForceL.rep");AddRep("I-RSAllyYou.rep");}}
              } else 
              // Now match the content to this situation
              if(x>MaxX/3     && y<=MaxY/3) {
              // Top middle: high interest but not yet clearly favorable, so the lines aim to gain
              // or expand support.
              if(report) AddRep("I-RTM.rep");
              if(position==5) {IfPosition="Position: Gain/expand support with information, reason, and coalition.";if(report){AddRep("I-RSPosition5.rep");AddRep("I-RSReason.rep");AddRep("I-RSInform.rep");AddRep("I-RSCoalition.rep");}}
              if(position==4) {IfPosition="Position: Gain/expand support with information, reason, friendliness, and persuasion.";if(report){AddRep("I-RSPosition4.rep");AddRep("I-RSReason.rep");AddRep("I-RSInform.rep");AddRep("I-RSFriendly.rep");AddRep("I-RSPersuasion.rep");}}
              if(position==3) {IfPosition="Position: Gain/expand support with bargaining, reason, and information and "+Approach+".";if(report){AddRep("I-RSPosition3.rep");AddRep("I-RSBargain.rep");AddRep("I-RSReason.rep");AddRep("I-RSInform.rep");AddRep("I-RSFriendAbove.rep");}}
              if(position==2) {IfPosition="Position: Organize activities for vested interest, improved access and "+Approach+".";if(report){AddRep("I-RSPosition2.rep");AddRep("I-RSActivities.rep");AddRep("I-RSVested.rep");AddRep("I-RSAccess.rep");AddRep("I-RSFriendAbove.rep");}}
              if(position==1) {IfPosition="Position: Organize activities and assert dependence on it.";if(report){AddRep("I-RSPosition1.rep");AddRep("I-RSActivities.rep");AddRep("I-RSDependencies.rep");}}
              if(charisma >3) {IfCharisma="Charisma: Use flattery and friendliness to gain support.";if(report){AddRep("I-RSCharisma++.rep");AddRep("I-RSFlattery.rep");AddRep("I-RSFriendly.rep");}}
              if(charisma<=3) {IfCharisma="Charisma: Use your charisma and friendliness to generate support.";if(report){AddRep("I-RSCharisma-.rep");AddRep("I-RSCharismaU+.rep");AddRep("I-RSFriendly.rep");}}
              if(money==5)    {IfMoney="Money: Interest them in benifits of enhanced sponsorship.";if(report){AddRep("I-RSMoney5.rep");AddRep("I-RSBenefits.rep");AddRep("I-RSSponsor.rep");}}
              if(money==4)    {IfMoney="Money: Interest them in leveraging their resources for joint benefits.";if(report){AddRep("I-RSMoney4.rep");AddRep("I-RSSupporter.rep");AddRep("I-RSSupportee.rep");}}
              if(money==3)    {IfMoney="Money: Ally with them and engage them in partnership benefits.";if(report){AddRep("I-RSMoney3.rep");AddRep("I-RSSupportee.rep");}}
              if(money<3)     {IfMoney="Money: Have them join you and gain value from your resources.";if(report){AddRep("I-RSMoneyLow.rep");AddRep("I-RSSupportee.rep");}}
              if(expertise == 5) {IfExpertise="Expertise: Engage their expertise and flatter them as key gurus.";if(report){AddRep("I-RSFlattery.rep");AddRep("I-RSExpertise5.rep");AddRep("I-RSWizard+.rep");}}
              if(expertise == 4) {IfExpertise="Expertise: Engage them in evaluations and design to shape it as experts.";if(report){AddRep("I-RSExpertise4.rep");AddRep("I-RSEngageEx.rep");}}
              if(expertise == 3) {IfExpertise="Expertise: Help them to appreciate the value as independent reviewers.";if(report){AddRep("I-RSExpertise3.rep");AddRep("I-RSReview.rep");}}
              if(expertise == 2) {IfExpertise="Expertise: Get them to accept benefits by engaging them with experts.";if(report){AddRep("I-RSExpertise2.rep");AddRep("I-RSExEngageEx.rep");}}
              if(expertise == 1) {IfExpertise="Expertise: Have them believe that it is worthwhile as supported by experts.";if(report){AddRep("I-RSExpertise1.rep");AddRep("I-RSExInfluence.rep");}}
              if(physical>3) {IfForce="Force: Keep them informed and engaged for support and watch carefully.";if(report){AddRep("I-RSForceH.rep");AddRep("I-RSInform.rep");AddRep("I-RSEngage.rep");AddRep("I-RSWatch.rep");}}
              if(physical<=3) {IfForce="Force: Keep a watchful eye and use exchanges for support when key.";if(report){AddRep("I-RSForceL.rep");AddRep("I-RSWatch.rep");AddRep("I-RSExchange.rep");}}
              } else
              if(x<=MaxX/3     && y<=MaxY/3) {
              // Top left: high interest and opposed, so the lines aim to limit information and
              // keep the persona away.
              if(report) AddRep("I-RTL.rep");
              if(position==5) {IfPosition="Position: Minimize negatives, only engage if required, stay off their radar, and "+Approach+".";if(report){AddRep("I-RSPosition5.rep");AddRep("I-RSMinNeg.rep");AddRep("I-RSDisengage.rep");AddRep("I-RSInform-.rep");AddRep("I-RSFriendAbove.rep");}}
              if(position==4) {IfPosition="Position: Minimize negatives and information, be friends, persuade or avoid, divide teritory, and "+Approach+".";if(report){AddRep("I-RSPosition4.rep");AddRep("I-RSMinNeg.rep");AddRep("I-RSInform-.rep");AddRep("I-RSFriendly.rep");AddRep("I-RSDivideTer.rep");AddRep("I-RSFriendAbove.rep");}}
              if(position==3) {IfPosition="Position: Remain civil, bargain if necessary, limit information, and "+Approach+".";if(report){AddRep("I-RSPosition3.rep");AddRep("I-RSExchange.rep");AddRep("I-RSInform-.rep");AddRep("I-RSFriendAbove.rep");}}
              if(position==2) {IfPosition="Position: Organize out, limit access, limit information, busy elsewhere.";if(report){AddRep("I-RSPosition2.rep");AddRep("I-RSOrgOut.rep");AddRep("I-RSInform-.rep");AddRep("I-RSBusy.rep");}}
              if(position==1) {IfPosition="Position: Organize out, no access, no information, not their project.";if(report){AddRep("I-RSPosition1.rep");AddRep("I-RSOrgOut.rep");AddRep("I-RSMinAccess.rep");}}
              if(charisma >3) {IfCharisma="Charisma: Occupy elsewhere, flatter and befriend, try to disengage and shunt.";if(report){AddRep("I-RSCharisma++.rep");AddRep("I-RSBusy.rep");AddRep("I-RSFriendly.rep");AddRep("I-RSFlattery.rep");AddRep("I-RSShunt.rep");}}
              if(charisma<=3) {IfCharisma="Charisma: Use your charisma to stay friends and engage in other areas.";if(report){AddRep("I-RSCharisma-.rep");AddRep("I-RSCharismaU+.rep");AddRep("I-RSEngageElse.rep");}}
              if(money==5)    {IfMoney="Money: Keep budget hidden, minimize impact, take in small chunks if needed.";if(report){AddRep("I-RSMoney5.rep");AddRep("I-RSHideBudget.rep");AddRep("I-RSSalami.rep");}}
              if(money==4)    {IfMoney="Money: Keep a low profile in terms of use of their funds, limit information.";if(report){AddRep("I-RSMoney4.rep");AddRep("I-RSLowPro.rep");AddRep("I-RSInform-.rep");}}
              if(money==3)    {IfMoney="Money: Don't engage them in budget discussions and deny budget access.";if(report){AddRep("I-RSMoney3.rep");AddRep("I-RSLowPro.rep");AddRep("I-RSInform-.rep");AddRep("I-RSFinLim.rep");}}
              if(money<3)     {IfMoney="Money: Deny access to financial information and project information.";if(report){AddRep("I-RSMoneyLow.rep");AddRep("I-RSInform-.rep");AddRep("I-RSFinLim.rep");}}
              if(expertise == 5) {IfExpertise="Expertise: Keep them out of the discussion, engage them in other matters.";if(report){AddRep("I-RSExpertise5.rep");AddRep("I-RSInform-.rep");AddRep("I-RSDisengage.rep");AddRep("I-RSEngageElse.rep");}}
              if(expertise == 4) {IfExpertise="Expertise: Use very sparingly, engage in other things, deny information.";if(report){AddRep("I-RSExpertise4.rep");AddRep("I-RSInform-.rep");AddRep("I-RSDisengage.rep");AddRep("I-RSEngageElse.rep");AddRep("I-RSLimUse.rep");}}
              if(expertise == 3) {IfExpertise="Expertise: Only use in specialized areas, deny information, discredit.";if(report){AddRep("I-RSExpertise3.rep");AddRep("I-RSInform-.rep");AddRep("I-RSDisengage.rep");AddRep("I-RSDiscount.rep");AddRep("I-RSLimUse.rep");}}
              if(expertise == 2) {IfExpertise="Expertise: Don't use if you can avoid it, deny information, discount views.";if(report){AddRep("I-RSExpertise2.rep");AddRep("I-RSDisengage.rep");AddRep("I-RSInform-.rep");AddRep("I-RSDiscount.rep");AddRep("I-RSMinUse.rep");}}
              if(expertise == 1) {IfExpertise="Expertise: Don't engage expertise, limit information, discount views.";if(report){AddRep("I-RSExpertise1.rep");AddRep("I-RSDisengage.rep");AddRep("I-RSInform-.rep");AddRep("I-RSDiscount.rep");}}
              if(physical>3) {IfForce="Force: Distract and avoid, appear strong, display alliances, don't offend.";if(report){AddRep("I-RSForceH.rep");AddRep("I-RSDistract.rep");AddRep("I-RSAvoid.rep");AddRep("I-RSDisplay.rep");}}
              if(physical==3) {IfForce="Force: Mexican standoff, avoid confrontation, distract, create mismatches.";if(report){AddRep("I-RSForce3.rep");AddRep("I-RSAvoid.rep");AddRep("I-RSDistract.rep");AddRep("I-RSMismatch.rep");}}
              if(physical==2) {IfForce="Force: Prevent aliance, fractionate, engage when favorable, avoid otherwise.";if(report){AddRep("I-RSForce2.rep");AddRep("I-RSStopAlly.rep");AddRep("I-RSDivide.rep");AddRep("I-RSAvoid.rep");}}
              if(physical<2) {IfForce="Force: Prevent aliances, fractionate them, avoid unnecessary force.";if(report){AddRep("I-RSForceL.rep");AddRep("I-RSStopAlly.rep");AddRep("I-RSDivide.rep");AddRep("I-RSAvoid.rep");}}
              } else 
              if (x>2*MaxX/3  && y<=2*MaxY/3) {AddRep("I-RMR.rep")
                      ;if(position==5) {IfPosition="Position: Keep informed to keep them friendly, reference support, and "+Approach+".";if(report){AddRep("I-RSPosition5.rep");AddRep("I-RSInform.rep");AddRep("I-RSRefs.rep");AddRep("I-RSFriendAbove.rep");}}
              // Middle right: moderate interest and favorable, so the position and charisma lines
              // aim to keep support and raise attention.
              if(position==4) {IfPosition="Position: Keep informed, use friendliness to keep support, note support, and "+Approach+".";if(report){AddRep("I-RSPosition4.rep");AddRep("I-RSInform.rep");AddRep("I-RSFriendly.rep");AddRep("I-RSRefs.rep");AddRep("I-RSFriendAbove.rep");}}
              if(position==3) {IfPosition="Position: Use bargaining, reason, and information to increase care if needed, and "+Approach+".";if(report){AddRep("I-RSPosition3.rep");AddRep("I-RSReason.rep");AddRep("I-RSBargain.rep");AddRep("I-RSInform.rep");AddRep("I-RSFriendAbove.rep");}}
              if(position==2) {IfPosition="Position: Use information, access, and organize to keep aligned.";if(report){AddRep("I-RSPosition2.rep");AddRep("I-RSAccess.rep");AddRep("I-RSOrganize.rep");}}
              if(position==1) {IfPosition="Position: Keep them engaged to keep them aligned.";if(report){AddRep("I-RSPosition1.rep");AddRep("I-RSEngage.rep");AddRep("I-RSSupportee.rep");}}
              if(charisma >3) {IfCharisma="Charisma: Use flattery and friendliness to keep support and raise attention.";if(report){AddRep("I-RSCharisma++.rep");AddRep("I-RSFlattery.rep");AddRep("I-RSFriendly.rep");}}
              if(charisma<=3) {IfCharisma="Charisma: Use your charisma to keep support and increase interest.";if(report){AddRep("I-RSCharisma-.rep");AddRep("I-RSCharismaU+.rep");}}
              if(money==5)    {IfMoney="Money: Increase interest and increase 'sponsorship' (more investment).";if(report){AddRep("I-RSMoney5.rep");AddRep("I-RSEngage.rep");AddRep("I-RSSponsor.rep");}}
              if(money==4)    {IfMoney="Money: Generate 'leadership' funding and create vested interest.";if(report){AddRep("I-RSMoney4.rep");AddRep("I-RSLeader.rep");AddRep("I-RSVested.rep");}}
              if(money==3)    {IfMoney="Money: Firm aliances as a 'supporter' and more fully engage them.";if(report){AddRep("I-RSMoney3.rep");AddRep("I-RSEngage.rep");AddRep("I-RSSupportee.rep");}}
              if(money<3)     {IfMoney="Money: Increase investment on their part for increased 'leveerage' value.";if(report){AddRep("I-RSMoneyLow.rep");AddRep("I-RSSupporter.rep");AddRep("I-RSSupportee.rep");}}
              if(expertise == 5) {IfExpertise="Expertise: Increase involvement and engage as 'wizard' advocate.";if(report){AddRep("I-RSExpertise5.rep");AddRep("I-RSWizard+.rep");}}
              if(expertise == 4) {IfExpertise="Expertise: Increase involvement as 'expert' reviewer/consultant.";if(report){AddRep("I-RSExpertise4.rep");AddRep("I-RSEngageEx.rep");AddRep("I-RSReview.rep");}}
              if(expertise == 3) {IfExpertise="Expertise: Selectively provide information and access to keep interest.";if(report){AddRep("I-RSExpertise3.rep");AddRep("I-RSInform.rep");}}
              if(expertise == 2) {IfExpertise="Expertise: Provide selective information and awareness from experts.";if(report){AddRep("I-RSExpertise2.rep");AddRep("I-RSExEngage.rep");AddRep("I-RSInform.rep");}}
              if(expertise == 1) {IfExpertise="Expertise: Provide referencial support of experts.";if(report){AddRep("I-RSExpertise1.rep");AddRep("I-RSExInfluence.rep");}}
              if(physical>3) {IfForce="Force: Increase interest and keep engaged.";if(report){AddRep("I-RSForceH.rep");AddRep("I-RSInform.rep");AddRep("I-RSEngage.rep");}}
              if(physical<=3) {IfForce="Force: Retain interest and keep informed.";if(report){AddRep("I-RSForceL.rep");AddRep("I-RSInform.rep");}}
              } else 
              if(x>MaxX/3   && y<=2*MaxY/3) {
              // Middle of the map, where the default persona at (329,262) lands; the lines lean on
              // controlling information and testing which way the persona goes.
              if(report) AddRep("I-RMM.rep");
              if(position==5) {IfPosition="Position: Create support or shunt, control information, use great care, and "+Approach+".";if(report){AddRep("I-RSPosition5.rep");AddRep("I-RSSupShunt.rep");AddRep("I-RSControlInfo.rep");AddRep("I-RSInform.rep");AddRep("I-RSFriendAbove.rep");AddRep("I-RSCareful.rep");}}
              if(position==4) {IfPosition="Position: Get support or shunt, control information, reason, and "+Approach+".";if(report){AddRep("I-RSPosition4.rep");AddRep("I-RSSupShunt.rep");AddRep("I-RSControlInfo.rep");AddRep("I-RSReason.rep");AddRep("I-RSFriendAbove.rep");}}
              if(position==3) {IfPosition="Position: Build support, bargain if necessary, reason, control information, and "+Approach+".";if(report){AddRep("I-RSPosition3.rep");AddRep("I-RSBargain.rep");AddRep("I-RSReason.rep");AddRep("I-RSControlInfo.rep");AddRep("I-RSFriendAbove.rep");}}
              if(position==2) {IfPosition="Position: Organize partial access/responsibility to see which way they go.";if(report){AddRep("I-RSPosition2.rep");AddRep("I-RSTestWater.rep");}}
              if(position==1) {IfPosition="Position: Organize partial responsibility to see which way they go.";if(report){AddRep("I-RSPosition1.rep");AddRep("I-RSTestWater.rep");}}
              if(charisma >3) {IfCharisma="Charisma: Be friendly to gain their support";if(report){AddRep("I-RSCharisma++.rep");AddRep("I-RSFriendly.rep");}}
              if(charisma<=3) {IfCharisma="Charisma: Use your charisma to generate support";if(report){AddRep("I-RSCharisma-.rep");AddRep("I-RSCharismaU+.rep");}}
              if(money==5)    {IfMoney="Money: Inform them of the benefits of the effort and sponsorship.";if(report){AddRep("I-RSMoney5.rep");AddRep("I-RSBenefits.rep");AddRep("I-RSSponsor.rep");}}
              if(money==4)    {IfMoney="Money: Inform them of the benefits of the effort and supporting it.";if(report){AddRep("I-RSMoney4.rep");AddRep("I-RSBenefits.rep");AddRep("I-RSSponsor.rep");}}
              if(money==3)    {IfMoney="Money: Inform them of the benefits of aliances for the common good.";if(report){AddRep("I-RSMoney3.rep");AddRep("I-RSBenefits.rep");AddRep("I-RSSupportee.rep");}}
              if(money<3)     {IfMoney="Money: Project the benefit of coalition with your resources.";if(report){AddRep("I-RSMoneyLow.rep");AddRep("I-RSSupportee.rep");}}
              if(expertise == 5) {IfExpertise="Expertise: Control information as you engage them to invest time as gurus.";if(report){AddRep("I-RSExpertise5.rep");AddRep("I-RSInform-.rep");AddRep("I-RSWizard.rep");}}
              if(expertise == 4) {IfExpertise="Expertise: Control information as you engage them to invest time as experts";if(report){AddRep("I-RSExpertise4.rep");AddRep("I-RSControlInfo.rep");AddRep("I-RSEngageEx.rep");}}
              if(expertise == 3) {IfExpertise="Expertise: Project the benefits and support their interest.";if(report){AddRep("I-RSExpertise3.rep");AddRep("I-RSBenefits.rep");AddRep("I-RSSupShunt.rep");}}
              if(expertise == 2) {IfExpertise="Expertise: Support the benefits with expert briefings.";if(report){AddRep("I-RSExpertise2.rep");AddRep("I-RSBenefits.rep");AddRep("I-RSExInfluence.rep");}}
              if(expertise == 1) {IfExpertise="Expertise: Support their interest with awareness materials.";if(report){AddRep("I-RSExpertise1.rep");AddRep("I-RSBenefits.rep");AddRep("I-RSAwareness.rep");}}
              if(physical>3) {IfForce="Force: Win them as allies through friendliness and alignment of interest.";if(report){AddRep("I-RSForceH.rep");AddRep("I-RSFriendly.rep");AddRep("I-RSAllyThem.rep");AddRep("I-RSAlign.rep");}}
              if(physical<=3) {IfForce="Force: Win them as allies through friendliness and alignment of interest.";if(report){AddRep("I-RSForceL.rep");AddRep("I-RSFriendly.rep");AddRep("I-RSAllyYou.rep");AddRep("I-RSAlign.rep");}}
              } else 
              if(x<=MaxX/3   && y<=2*MaxY/3) {
              // Middle left: moderate interest and opposed, so most lines limit information and
              // engage the persona elsewhere.
              if(report) AddRep("I-RML.rep");
              if(position==5) {IfPosition="Position: Minimize negatives, only engage if required, stay off their radar.";if(report){AddRep("I-RSPosition5.rep");AddRep("I-RSMinNeg.rep");AddRep("I-RSAvoid.rep");}}
              if(position==4) {IfPosition="Position: Minimize information, be friends, avoid issue, engage where friendly, and "+Approach+".";if(report){AddRep("I-RSPosition4.rep");AddRep("I-RSInform-.rep");AddRep("I-RSFriendly.rep");AddRep("I-RSAvoid.rep");AddRep("I-RSFriendAbove.rep");}}
              if(position==3) {IfPosition="Position: Try to befriend, limit information, trade when helpful, and "+Approach+".";if(report){AddRep("I-RSPosition3.rep");AddRep("I-RSInform-.rep");AddRep("I-RSFriendly.rep");AddRep("I-RSExchange.rep");AddRep("I-RSFriendAbove.rep");}}
              if(position==2) {IfPosition="Position: Engage elsewhere, limit information.";if(report){AddRep("I-RSPosition2.rep");AddRep("I-RSEngageElse.rep");AddRep("I-RSInform-.rep");}}
              if(position==1) {IfPosition="Position: Organize out, no information, engage elsewhere or trade away.";if(report){AddRep("I-RSPosition1.rep");AddRep("I-RSOrgOut.rep");AddRep("I-RSInform-.rep");AddRep("I-RSEngageElse.rep");}}
              if(charisma >3) {IfCharisma="Charisma: Occupy elsewhere, befriend, engage elsewhere.";if(report){AddRep("I-RSCharisma++.rep");AddRep("I-RSFriendly.rep");AddRep("I-RSEngageElse.rep");}}
              if(charisma<=3) {IfCharisma="Charisma: Use your charisma to stay friends, and engage in other areas.";if(report){AddRep("I-RSCharisma-.rep");AddRep("I-RSCharismaU+.rep");AddRep("I-RSEngageElse.rep");}}
              if(money==5)    {IfMoney="Money: Minimize budget focus and impact, take in small chunks if needed.";if(report){AddRep("I-RSMoney5.rep");AddRep("I-RSLowPro.rep");AddRep("I-RSInform-.rep");AddRep("I-RSSalami.rep");}}
              if(money==4)    {IfMoney="Money: Limit information, keep a low profile in use of their funds.";if(report){AddRep("I-RSMoney4.rep");AddRep("I-RSInform-.rep");AddRep("I-RSLowPro.rep");}}
              if(money==3)    {IfMoney="Money: Limit information and budget access.";if(report){AddRep("I-RSMoney3.rep");AddRep("I-RSInform-.rep");AddRep("I-RSFinLim.rep");}}
              if(money<3)     {IfMoney="Money: Limit financial and project information.";if(report){AddRep("I-RSMoneyLow.rep");AddRep("I-RSInform-.rep");AddRep("I-RSFinLim.rep");}}
              if(expertise == 5) {IfExpertise="Expertise: Limit information and access, engage elsewhere.";if(report){AddRep("I-RSExpertise5.rep");AddRep("I-RSInform-.rep");AddRep("I-RSEngageElse.rep");}}
              if(expertise == 4) {IfExpertise="Expertise: Don't use here, engage elsewhere, limit information.";if(report){AddRep("I-RSExpertise4.rep");AddRep("I-RSInform-.rep");AddRep("I-RSEngageElse.rep");}}
              if(expertise == 3) {IfExpertise="Expertise: Limit information, engage elsewhere.";if(report){AddRep("I-RSExpertise3.rep");AddRep("I-RSInform-.rep");AddRep("I-RSEngageElse.rep");}}
              if(expertise == 2) {IfExpertise="Expertise: Don't use, limit information, engage elsewhere.";if(report){AddRep("I-RSExpertise2.rep");AddRep("I-RSInform-.rep");AddRep("I-RSEngageElse.rep");AddRep("I-RSLimUse.rep");}}
              if(expertise == 1) {IfExpertise="Expertise: Limit information, minimize use.";if(report){AddRep("I-RSExpertise1.rep");AddRep("I-RSInform-.rep");AddRep("I-RSMinUse.rep");}}
              if(physical>3) {IfForce="Force: Avoid, appear strong, display alliances, don't offend.";if(report){AddRep("I-RSForceH.rep");AddRep("I-RSAvoid.rep");AddRep("I-RSDisplay.rep");}}
              if(physical==3) {IfForce="Force: Avoid confrontation, don't offend.";if(report){AddRep("I-RSForce3.rep");AddRep("I-RSAvoid.rep");}}
              if(physical==2) {IfForce="Force: Limit aliances, avoid.";if(report){AddRep("I-RSForce2.rep");AddRep("I-RSStopAlly.rep");AddRep("I-RSAvoid.rep");}}
              if(physical<2) {IfForce="Force: Prevent aliances, avoid confrontation.";if(report){AddRep("I-RSForceL.rep");AddRep("I-RSStopAlly.rep");AddRep("I-RSAvoid.rep");}}
              } else 
              if(x>2*MaxX/3   && y> 2*MaxY/3) {
              // Bottom right: low interest but favorable, so the lines aim to keep awareness and
              // raise interest if wanted.
              if(report) AddRep("I-RBR.rep");
              if(position==5) {IfPosition="Position: Retain support with awareness, keep added interest open, and "+Approach+".";if(report){AddRep("I-RSPosition5.rep");AddRep("I-RSInform.rep");AddRep("I-RSFriendAbove.rep");}}
              if(position==4) {IfPosition="Position: Retain support with awareness, friendliness, more if interested, and "+Approach+".";if(report){AddRep("I-RSPosition4.rep");AddRep("I-RSInform.rep");AddRep("I-RSFriendly.rep");AddRep("I-RSFriendAbove.rep");}}
              if(position==3) {IfPosition="Position: Retain/expand support with awareness, and "+Approach+".";if(report){AddRep("I-RSPosition3.rep");AddRep("I-RSInform.rep");AddRep("I-RSFriendAbove.rep");}}
              if(position==2) {IfPosition="Position: Engage more interest through access and offer of work.";if(report){AddRep("I-RSPosition2.rep");AddRep("I-RSAccess.rep");AddRep("I-RSGiveWork.rep");}}
              if(position==1) {IfPosition="Position: Provide related work if desired.";if(report){AddRep("I-RSPosition1.rep");AddRep("I-RSGiveWork.rep");}}
              if(charisma >3) {IfCharisma="Charisma: Use flattery and friendliness to increase interest if desired.";if(report){AddRep("I-RSCharisma++.rep");AddRep("I-RSFlattery.rep");AddRep("I-RSFriendly.rep");}}
              if(charisma<=3) {IfCharisma="Charisma: Use your charisma to increase interest if desired.";if(report){AddRep("I-RSCharisma-.rep");AddRep("I-RSCharismaU+.rep");}}
              if(money==5)    {IfMoney="Money: Engage for small money and increase with interest over time.";if(report){AddRep("I-RSMoney5.rep");AddRep("I-RSEngage.rep");AddRep("I-RSAllyThem.rep");AddRep("I-RSBaloney.rep");}}
              if(money==4)    {IfMoney="Money: Engage with no money to increase interest.";if(report){AddRep("I-RSMoney4.rep");AddRep("I-RSEngage.rep");}}
              if(money==3)    {IfMoney="Money: Keep them aware of options if interest can be increased.";if(report){AddRep("I-RSMoney3.rep");AddRep("I-RSEngage.rep");AddRep("I-RSInform.rep");}}
              if(money<3)     {IfMoney="Money: Keep them aware in case they get more interested.";if(report){AddRep("I-RSMoneyLow.rep");AddRep("I-RSEngage.rep");AddRep("I-RSInform.rep");}}
              if(expertise == 5) {IfExpertise="Expertise: Leave them alone, possibly cite support, keep 'cool' awareness.";if(report){AddRep("I-RSExpertise5.rep");AddRep("I-RSKeepCool.rep");AddRep("I-RSInform.rep");}}
              if(expertise == 4) {IfExpertise="Expertise: Keep 'cool' awareness level, suggest for independent reviews.";if(report){AddRep("I-RSExpertise4.rep");AddRep("I-RSKeepCool.rep");AddRep("I-RSInform.rep");AddRep("I-RSReview.rep");}}
              if(expertise == 3) {IfExpertise="Expertise: Keep them aware of potential interests.";if(report){AddRep("I-RSExpertise3.rep");AddRep("I-RSKeepCool.rep");AddRep("I-RSInform.rep");AddRep("I-RSBenefits.rep");}}
              if(expertise == 2) {IfExpertise="Expertise: Keep them aware of possible benefits.";if(report){AddRep("I-RSExpertise2.rep");AddRep("I-RSBenefits.rep");}}
              if(expertise == 1) {IfExpertise="Expertise: Keep them aware and supportive at a limited level.";if(report){AddRep("I-RSExpertise1.rep");AddRep("I-RSKeepCool.rep");AddRep("I-RSInform.rep");}}
              if(physical>3) {IfForce="Force: Keep them happy and stay friends on other issues.";if(report){AddRep("I-RSForceH.rep");AddRep("I-RSFriendly.rep");}}
              if(physical<=3) {IfForce="Force: Retain relationships and stay engaged in other issues.";if(report){AddRep("I-RSForceL.rep");AddRep("I-RSFriendly.rep");AddRep("I-RSEngageElse.rep");}}
              } else 
              if(x>=MaxX/3    && y> 2*MaxY/3) {
              // Bottom middle is tested with x>=219, so at exactly x=219 a low-interest persona
              // lands here, while in the upper rows x=219 goes to the left column.
              if(report) AddRep("I-RBM.rep");
              if(position==5) {IfPosition="Position: Leave alone unless asked, do minimal awareness, track quietly.";if(report){AddRep("I-RSPosition5.rep");AddRep("I-RSInform-.rep");AddRep("I-RSLeaveAlone.rep");AddRep("I-RSWatch.rep");}}
              if(position==4) {IfPosition="Position: Leave alone, track quietly, be friendly, do minimal awareness.";if(report){AddRep("I-RSPosition4.rep");AddRep("I-RSInform-.rep");AddRep("I-RSLeaveAlone.rep");AddRep("I-RSFriendly.rep");AddRep("I-RSWatch.rep");AddRep("I-RSMinAware.rep");}}
              if(position==3) {IfPosition="Position: Leave alone, be friendly, do minimal awareness, and "+Approach+".";if(report){AddRep("I-RSPosition3.rep");AddRep("I-RSLeaveAlone.rep");AddRep("I-RSMinAware.rep");AddRep("I-RSFriendAbove.rep");}}
              if(position==2) {IfPosition="Position: Use them as needed for projects but don't favor them, and "+Approach+".";if(report){AddRep("I-RSPosition2.rep");AddRep("I-RSSomeWork.rep");AddRep("I-RSFriendAbove.rep");}}
              if(position==1) {IfPosition="Position: Use them as needed for projects but don't favor them.";if(report){AddRep("I-RSPosition1.rep");AddRep("I-RSSomeWork.rep");}}
              if(charisma >3) {IfCharisma="Charisma: Use flattery and friendliness to gain and retain friendship.";if(report){AddRep("I-RSCharisma++.rep");AddRep("I-RSFlattery.rep");AddRep("I-RSFriendly.rep");AddRep("I-RSFriendly.rep");}}
              if(charisma<=3) {IfCharisma="Charisma: Use your charisma to maintain friendships.";if(report){AddRep("I-RSCharisma-.rep");AddRep("I-RSCharismaU+.rep");AddRep("I-RSFriendly.rep");}}
              if(money==5)    {IfMoney="Money: Leave them alone unless you need their support.";if(report){AddRep("I-RSMoney5.rep");AddRep("I-RSLeaveAloneUnless.rep");}}
              if(money==4)    {IfMoney="Money: Leave them alone unless you need their support.";if(report){AddRep("I-RSMoney4.rep");AddRep("I-RSLeaveAloneUnless.rep");}}
              if(money==3)    {IfMoney="Money: Leave them alone unless you need their support.";if(report){AddRep("I-RSMoney3.rep");AddRep("I-RSLeaveAloneUnless.rep");}}
              if(money<3)     {IfMoney="Money: Leave them alone unless you need their support.";if(report){AddRep("I-RSMoneyLow.rep");AddRep("I-RSLeaveAloneUnless.rep");}}
              if(expertise == 5) {IfExpertise="Expertise: Keep cool awareness";if(report){AddRep("I-RSExpertise5.rep");AddRep("I-RSKeepCool.rep");}}
              if(expertise == 4) {IfExpertise="Expertise: Keep cool awareness, perhaps use as independent experts.";if(report){AddRep("I-RSExpertise4.rep");AddRep("I-RSKeepCool.rep");AddRep("I-RSReview.rep");}}
              if(expertise == 3) {IfExpertise="Expertise: Keep cool awareness, engage in possible work.";if(report){AddRep("I-RSExpertise3.rep");AddRep("I-RSKeepCool.rep");AddRep("I-RSSomeWork.rep");}}
              if(expertise == 2) {IfExpertise="Expertise: Get them to accept it as beneficial by citing other experts.";if(report){AddRep("I-RSExpertise2.rep");AddRep("I-RSCiteExperts.rep");}}
              if(expertise == 1) {IfExpertise="Expertise: Have them believe that it is worthwhile by providing limited information.";if(report){AddRep("I-RSExpertise1.rep");AddRep("I-RSControlInfo.rep");}}
              if(physical>3) {IfForce="Force: Keep them pacified or supportive";if(report){AddRep("I-RSForceH.rep");AddRep("I-RSFriendly.rep");}}
              if(physical<=3) {IfForce="Force: They should realize they cannot stop you";if(report){AddRep("I-RSForceL.rep");AddRep("I-RSFriendly.rep");}}
              } else 
              if(x<=MaxX/3    && y> 2*MaxY/3) {
              // Bottom left: low interest and opposed, so the lines avoid drawing the persona into
              // the matter.
              if(report) AddRep("I-RBL.rep");
              if(position==5) {IfPosition="Position: Don't engage them.";if(report){AddRep("I-RSPosition5.rep");AddRep("I-RSDisengage.rep");}}
              if(position==4) {IfPosition="Position: Make friends but don't engage in this subject matter and "+Approach+".";if(report){AddRep("I-RSPosition4.rep");AddRep("I-RSOtherAreas.rep");AddRep("I-RSFriendly.rep");AddRep("I-RSFriendAbove.rep");}}
              if(position==3) {IfPosition="Position: Minimize information, don't engage, and "+Approach+".";if(report){AddRep("I-RSPosition3.rep");AddRep("I-RSInform-.rep");AddRep("I-RSOtherAreas.rep");AddRep("I-RSFriendAbove.rep");}}
              if(position==2) {IfPosition="Position: Provide awareness, engage only as needed, stay aloof.";if(report){AddRep("I-RSPosition2.rep");AddRep("I-RSMinAware.rep");AddRep("I-RSOtherAreas.rep");}}
              if(position==1) {IfPosition="Position: Provide awareness, engage as needed, stay aloof.";if(report){AddRep("I-RSPosition1.rep");AddRep("I-RSMinAware.rep");AddRep("I-RSOtherAreas.rep");}}
              if(charisma >3) {IfCharisma="Charisma: Stay friends, don't engage in this area.";AddRep("I-RSCharisma++.rep");if(report){AddRep("I-RSFriendly.rep");AddRep("I-RSOtherAreas.rep");}}
              if(charisma<=3) {IfCharisma="Charisma: Use your charisma to stay friendly, don't apply it in this area.";if(report){AddRep("I-RSCharismaU+.rep");AddRep("I-RSOtherAreas.rep");AddRep("I-RSMinAware.rep");}}
              if(money==5)    {IfMoney="Money: Don't take their money on this, minimize budget appearance.";if(report){AddRep("I-RSMoney5.rep");AddRep("I-RSFinMin.rep");AddRep("I-RSFinLim.rep");AddRep("I-RSSalami.rep");}}
              if(money==4)    {IfMoney="Money: Don't take their money for this and minize information on budget.";if(report){AddRep("I-RSMoney4.rep");AddRep("I-RSFinMin.rep");AddRep("I-RSFinLim.rep");}}
              if(money==3)    {IfMoney="Money: Minimize budget information and don't engage them for money in this.";if(report){AddRep("I-RSMoney3.rep");AddRep("I-RSFinMin.rep");AddRep("I-RSFinLim.rep");}}
              if(money<3)     {IfMoney="Money: If they are hunting for funds, engage if they could be useful.";if(report){AddRep("I-RSMoneyLow.rep");AddRep("I-RSUseMoney.rep");}}
              if(expertise == 5) {IfExpertise="Expertise: Deny acess to information, don't engage them, distract or ignore.";if(report){AddRep("I-RSExpertise5.rep");AddRep("I-RSInform-.rep");AddRep("I-RSDisengage.rep");AddRep("I-RSDistract.rep");}}
              if(expertise == 4) {IfExpertise="Expertise: Limit access to information, don't engage, distract or ignore.";if(report){AddRep("I-RSExpertise4.rep");AddRep("I-RSInform-.rep");AddRep("I-RSDisengage.rep");AddRep("I-RSDistract.rep");}}
              if(expertise == 3) {IfExpertise="Expertise: Limit access to information.";if(report){AddRep("I-RSExpertise3.rep");AddRep("I-RSInform-.rep");}}
              if(expertise == 2) {IfExpertise="Expertise: Limit access to information, marginalize if they opine.";if(report){AddRep("I-RSExpertise2.rep");AddRep("I-RSInform-.rep");AddRep("I-RSDiscount.rep");}}
              if(expertise == 1) {IfExpertise="Expertise: Limit access to information, awareness of virtues.";if(report){AddRep("I-RSExpertise1.rep");AddRep("I-RSInform-.rep");}}
              if(physical>3) {IfForce="Force: Don't get them interested, engage on friendly issues.";if(report){AddRep("I-RSForceH.rep");AddRep("I-RSMinInterest.rep");AddRep("I-RSFriendly.rep");AddRep("I-RSEngageElse.rep");}}
              if(physical<=3) {IfForce="Force: Minimize interest, engage on friendly issues.";if(report){AddRep("I-RSForceL.rep");AddRep("I-RSMinInterest.rep");AddRep("I-RSFriendly.rep");}}
      } else {IfPosition="Huh?!?!?";IfCharisma="Huh?!?!?";IfMoney="Huh?!?!?";IfExpertise="Huh?!?!?";IfForce="Huh?!?!?";}

      // Set up and return the report
      AddRepString(QuickOnly,"---- Detailed review completed");
      // The long report is shown only after every section has been appended, so the window holds
      // the whole run.
      if(report) ShowLongRep(LongReport);
      // The returned text is the same in both modes; full mode differs only in what it appended to
      // LongReport and the window it opened.
      return("Relative Power Situation Quick Report:\n"
            +" "+MyTimeString+"\n"
            +" "+DifRep+"\n"
            +"Support:\n"
            +" "+SupportRep+"\n"
             +"Expectation:\n"
             +" "+MyExpect+"\n"
         +" expect " +ImproveRep+"\n"
         +" improvement approach: " +Approach+"\n"
         +"Influence options: " +MyInfluence+"\n"
         +"Threats: "+Threats+"\n"
         +" Importance: "+Importance+"\n"
         +IfPosition+"\n"
         +IfCharisma+"\n"
         +IfMoney+"\n"
         +IfExpertise+"\n"
         +IfForce
         );
  }

  /**
   * For a full report RelPower runs twice. The first, quick run sets Importance for ImportValue.
   * The second, full run comes after LongReport is reset and MyWeight set, so MyRep is this
   * persona's real share. Quick calls stop after the first run and return its text.
   */
  String GenReport(String whichone,Integer charisma,Integer position,Integer money,Integer physical,Integer expertise,Integer history,Integer adoption,
                   Integer x,Integer y,Boolean QuickOnly){
    String RetVal = ""; // start blank - nothing learned yet
    // The name box is read here so that reports and titles use the name as now typed, even when
    // Enter was not pressed.
    JTextField thefield = (JTextField) TextFieldMap.get(whichone);
    PersonaName.put(whichone,thefield.getText());
    RetVal = RelPower(charisma,position,money,physical,expertise,history,adoption,x,y,true);
    // Importance must be copied right after the quick run, before anything else can run RelPower
    // and overwrite it.
    ImportValue.put(whichone,Importance);
    if(QuickOnly== false) {
            // Assigning rather than appending discards whatever earlier quick runs left in
            // LongReport, so each long report starts from its header line.
            LongReport = "This report provides details on the persona identified as "+PersonaName.get(whichone)+"\n";
            MyWeight = (Integer) ImportValue.get(whichone);
            // TotalWeight comes from the last CogUpdate; with importances 1110 and 3330 it is
            // 4440, and this line shows 25% for the first persona.
            AddRepString(QuickOnly,"Percentage of this persona's effect on the situation = "+(100*MyWeight)/TotalWeight+"%\n");
            RetVal=RelPower(charisma,position,money,physical,expertise,history,adoption,x,y,false);
    }
    return(RetVal);
  }
  /**
   * Turns the stored labels into scores through Weight and adds the recorded location. The persona
   * must have been moved at least once so that Xloc and Yloc hold it; ReportOut true gives a quick
   * report and false a full one.
   */
  String QuickRep(String whichone,Boolean ReportOut){
    // Rebuild the values given tags
    return(GenReport(whichone,(Integer) Weight.get(Charisma.get(whichone)),
                              (Integer) Weight.get(Position.get(whichone)),
                              (Integer) Weight.get(Money.get(whichone)),
                              (Integer) Weight.get(Physical.get(whichone)),
                              (Integer) Weight.get(Expertise.get(whichone)),
                              (Integer) Weight.get(History.get(whichone)),
                              (Integer) Weight.get(Adoption.get(whichone)),
                              // location binding
                              (Integer) Xloc.get(whichone),(Integer) Yloc.get(whichone),
                              ReportOut
                      )
    );
  }
  /**
   * Shows the long report in a closable internal frame that covers the whole window and cannot be
   * moved away from the corner.
   */
  void ShowLongRep(String LongRep) {
      //Create a long report when asked for and display it
      JTextArea textArea = new JTextArea();
      textArea.append(LongRep);
      textArea.setEditable(false);
      // With word wrap off, lines break at any character rather than only between words.
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(false);
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setBorder(BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder("Detailed Report"),
              BorderFactory.createEmptyBorder(5,5,5,5)));
 
        //Create and set up the content pane.
        JInternalFrame RepFrame = new JInternalFrame("Long Report",false,true,false,false);
        RepFrame.add(scrollPane,0);
        RepFrame.pack();
        RepFrame.setVisible(true);
        // Index 0 puts the report above every other component of the null-layout panel, including
        // the persona frames and the marker.
        panel.add(RepFrame,0);
        // The size is set after pack so the frame ends at full window size instead of the text's
        // preferred size.
        RepFrame.setSize(desktopWidth,desktopHeight);
        RepFrame.setLocation(0,0);
        // Each drag snaps back, because the setLocation call inside this listener returns the
        // frame to the corner on every move.
        RepFrame.addComponentListener(new ComponentAdapter() {
          // keep the report pinned to the top left corner
          public void componentMoved(ComponentEvent evt) {Component cvt = evt.getComponent();cvt.setLocation(0,0);}
        });
  }

  /**
   * Returns the persona's importance as text for frame titles; the quick report text itself is
   * thrown away.
   */
  String ImportOnly(String whichone) {
      QuickRep(whichone,true);
      return(Integer.toString(Importance));
  }
  
  /**
   * Builds a persona frame holding only the editable name box and a per-persona menu bar. The
   * frame has no resize, close, maximize or iconify controls, so deletion goes through the Act
   * menu.
   */
  JInternalFrame CreatePersona(String whichone,String name,String position,String charisma,String money,String physical,String expertise,String history,String adoption) {
        JTextField textField = new JTextField(name);
        TextFieldMap.put(whichone,textField);
        // The tag in the accessible description lets actionPerformed find the persona from the
        // event's source alone.
        textField.getAccessibleContext().setAccessibleDescription(whichone); //store unique id
        // Pressing Enter in the box fires an action with the command Groovy, which actionPerformed
        // handles apart from menu items.
        textField.setActionCommand("Groovy");textField.addActionListener(this);
        textField.setColumns(10);  
        JMenuBar menuBar = createMenuBar(whichone,position,charisma,money,physical,expertise,history,adoption);
        JInternalFrame newFrame = new JInternalFrame(whichone,false,false,false,false);
        newFrame.setJMenuBar(menuBar);
        newFrame.add(textField);
        newFrame.pack();newFrame.setVisible(true);
        return(newFrame);
  }
  
  /**
   * Adds a plain menu item whose accessible description carries tag; actionPerformed reads that
   * tag and the item's text to decide what to do.
   */
  void AddSelector(JMenu menu, String selector,String tag) {
      JMenuItem thisselector = new JMenuItem(selector);
      menu.add(thisselector);thisselector.addActionListener(this);
      thisselector.getAccessibleContext().setAccessibleDescription(tag);
  }
  /**
   * Adds a radio item to both a ButtonGroup and a menu, so only one choice in the group shows as
   * selected at a time.
   */
  void AddButton(ButtonGroup group, JMenu menu, String choice, String tag, Boolean select) {
      JRadioButtonMenuItem button = new JRadioButtonMenuItem(choice);
      button.setSelected(select);
      button.addActionListener(this);
      button.getAccessibleContext().setAccessibleDescription(tag);
      group.add(button);
      menu.add(button);
  }
  //Create the menu bar for each new object
  JMenuBar createMenuBar(String whichone,String position,String charisma,String money,String physical,String expertise,String history,String adoption) {
        // Builds the Specify and Act menus for one persona. Each radio item carries the persona
        // tag, and its text is an attribute label that must be a key of Switcher and Weight. The
        // item whose label equals the current value starts selected, which is how a loaded persona
        // shows its settings.
        JMenuBar menuBar = new JMenuBar();
        // Sub menu: Specify
        JMenu specifyMenu = new JMenu("Specify");specifyMenu.getAccessibleContext().setAccessibleDescription("Change parameters");menuBar.add(specifyMenu);
        // Sub menu: Charisma
        JMenu charismaMenu = new JMenu("Charisma");ButtonGroup charismaGroup = new ButtonGroup();
        AddButton(charismaGroup,charismaMenu,"Dazzling" ,whichone,charisma.equals("Dazzling") );
        AddButton(charismaGroup,charismaMenu,"Nice"     ,whichone,charisma.equals("Nice")     );
        AddButton(charismaGroup,charismaMenu,"Soso"     ,whichone,charisma.equals("Soso")     );
        AddButton(charismaGroup,charismaMenu,"Irritating",whichone,charisma.equals("Irritating") );
        AddButton(charismaGroup,charismaMenu,"Disgusting",whichone,charisma.equals("Disgusting") );
        specifyMenu.add(charismaMenu);
        // Sub menu: Position
        JMenu positionMenu = new JMenu("Position"); ButtonGroup positionGroup = new ButtonGroup();
        AddButton(positionGroup,positionMenu,"Top executive",whichone,position.equals("Top executive") );
        AddButton(positionGroup,positionMenu,"Executive"    ,whichone,position.equals("Executive")     );
        AddButton(positionGroup,positionMenu,"Director"     ,whichone,position.equals("Director")      );
        AddButton(positionGroup,positionMenu,"Manager"      ,whichone,position.equals("Manager")       );
        AddButton(positionGroup,positionMenu,"Worker"       ,whichone,position.equals("Worker")        );
        specifyMenu.add(positionMenu);
        // Sub menu: Money
        JMenu moneyMenu = new JMenu("Money"); ButtonGroup moneyGroup = new ButtonGroup();
        AddButton(moneyGroup,moneyMenu,"Rich"       ,whichone,money.equals("Rich")       );
        AddButton(moneyGroup,moneyMenu,"Well Heeled",whichone,money.equals("Well Heeled")      );
        AddButton(moneyGroup,moneyMenu,"Enough"     ,whichone,money.equals("Enough")      );
        AddButton(moneyGroup,moneyMenu,"Poor"       ,whichone,money.equals("Poor")        );
        AddButton(moneyGroup,moneyMenu,"Destitute"  ,whichone,money.equals("Destitute")   );
        specifyMenu.add(moneyMenu);
        // Sub menu: Physical
        JMenu physicalMenu = new JMenu("Physical"); ButtonGroup physicalGroup = new ButtonGroup();
        AddButton(physicalGroup,physicalMenu,"Unstoppable"  ,whichone,physical.equals("Unstoppable") );
        AddButton(physicalGroup,physicalMenu,"Strong"       ,whichone,physical.equals("Strong")      );
        AddButton(physicalGroup,physicalMenu,"Able"         ,whichone,physical.equals("Able")      );
        AddButton(physicalGroup,physicalMenu,"Weak"         ,whichone,physical.equals("Weak")        );
        AddButton(physicalGroup,physicalMenu,"Hobbled"      ,whichone,physical.equals("Hobbled")   );
        specifyMenu.add(physicalMenu);
        // Sub menu: Expertise
        JMenu expertiseMenu = new JMenu("Expertise"); ButtonGroup expertiseGroup = new ButtonGroup();
        AddButton(expertiseGroup,expertiseMenu,"Top Talent" ,whichone,expertise.equals("Top Talent") );
        AddButton(expertiseGroup,expertiseMenu,"Expert"     ,whichone,expertise.equals("Expert")        );
        AddButton(expertiseGroup,expertiseMenu,"Qualified"  ,whichone,expertise.equals("Qualified")      );
        AddButton(expertiseGroup,expertiseMenu,"Capable"    ,whichone,expertise.equals("Capable")           );
        AddButton(expertiseGroup,expertiseMenu,"Ignorant"   ,whichone,expertise.equals("Ignorant")     );
        specifyMenu.add(expertiseMenu);
        // Sub menu: History
        JMenu historyMenu = new JMenu("History"); ButtonGroup historyGroup = new ButtonGroup();
        // History items run from personal dislike to friend and ally, matching Weight scores 5
        // down to 1.
        AddButton(historyGroup,historyMenu,"Personal dislike"   ,whichone,history.equals("Personal dislike") );
        AddButton(historyGroup,historyMenu,"Professional rival" ,whichone,history.equals("Professional rival")        );
        AddButton(historyGroup,historyMenu,"Fair broker"        ,whichone,history.equals("Fair broker")      );
        AddButton(historyGroup,historyMenu,"Supporter"          ,whichone,history.equals("Supporter")      );
        AddButton(historyGroup,historyMenu,"Friend and ally"    ,whichone,history.equals("Friend and ally")      );
        specifyMenu.add(historyMenu);
        // Sub menu: Adoption
        JMenu adoptionMenu = new JMenu("Adoption"); ButtonGroup adoptionGroup = new ButtonGroup();
        AddButton(adoptionGroup,adoptionMenu,"Bleeding edge"    ,whichone,adoption.equals("Bleeding edge") );
        AddButton(adoptionGroup,adoptionMenu,"Early adopter"    ,whichone,adoption.equals("Early adopter")        );
        AddButton(adoptionGroup,adoptionMenu,"Wait and see"     ,whichone,adoption.equals("Wait and see")      );
        AddButton(adoptionGroup,adoptionMenu,"Conservative"     ,whichone,adoption.equals("Conservative")      );
        AddButton(adoptionGroup,adoptionMenu,"Late adopter"     ,whichone,adoption.equals("Late adopter")       );
        specifyMenu.add(adoptionMenu);
        // Act menu: Actions
        JMenu actMenu = new JMenu("Act");actMenu.getAccessibleContext().setAccessibleDescription("Act on Persona");
        // The first item has no listener, so choosing it does nothing; only the second item,
        // tagged with the persona, deletes.
        JMenu subMenu = new JMenu("Delete Persona");JMenuItem menuItem = new JMenuItem("Don't do it!!!");subMenu.add(menuItem);
        menuItem = new JMenuItem("Delete Persona");menuItem.getAccessibleContext().setAccessibleDescription(whichone);
        menuItem.addActionListener(this);subMenu.add(menuItem);
        actMenu.add(subMenu);
        subMenu = new JMenu("Report Out");
        // The Quick Report and Full Report items both carry the persona tag; actionPerformed tells
        // them apart by their text.
        menuItem = new JMenuItem("Quick Report");menuItem.getAccessibleContext().setAccessibleDescription(whichone);menuItem.addActionListener(this);
        subMenu.add(menuItem);
        menuItem = new JMenuItem("Full Report");menuItem.getAccessibleContext().setAccessibleDescription(whichone);menuItem.addActionListener(this);
        subMenu.add(menuItem);
        actMenu.add(subMenu);
        menuBar.add(actMenu);
        return menuBar;
  }
  /**
   * Appends a whole text resource plus a newline; a missing resource adds only the newline.
   */
  void AddRep(String ReportFile) {
      LongReport = LongReport + GetStringFromFile(ReportFile) + "\n";
  }
  /**
   * Appends a heading or line wrapped in newlines, and only for full reports.
   */
  void AddRepString(Boolean QuickOnly,String text) {
      if(QuickOnly== false) {LongReport = LongReport + "\n" + text + "\n";}
  }
  /**
   * Reads a whole file or resource into one string; the data file is the only name taken from
   * disk.
   */
  String GetStringFromFile(String what) {
        try {
            // The data file is read from the working directory, where saving writes it; every other
            // text is a resource found through the class loader.
            InputStream stream = what.equals(DataFileName) ? new FileInputStream(what) : getClass().getResourceAsStream(what);
            // readAllBytes reads to the end of the stream, so the whole file is held in memory at
            // once.
            byte[] buffer = stream.readAllBytes();
            stream.close();
            // Bytes outside ASCII decode to replacement characters, so any non-ASCII text in a
            // resource or in the data file comes back changed.
            return(new String(buffer, 0, buffer.length, "ASCII"));
        }
        catch(Exception anyExc) { // missing or unreadable resource gives an empty text
        return("");
        }
    }  
  // this is the program "project" part, it handles controls too
  public Influence(String name){  
      // Construct the language and the generic options and put it into a hash
      // category labels are charisma,position,money,physical,experience,status,adoption
      Switcher.put("Dazzling","Charisma");    Weight.put("Dazzling",5);
      // Two lookup tables are filled first: Switcher gives each of the 35 labels its category and
      // Weight gives its score, 5 for the strongest label of each category down to 1. For History,
      // 5 is personal dislike, and for Adoption, 5 is bleeding edge. The rest of the constructor
      // fills the shared menu bar and lays out the map panel.
      Switcher.put("Nice","Charisma");        Weight.put("Nice",4);
      Switcher.put("Soso","Charisma");        Weight.put("Soso",3);
      Switcher.put("Irritating","Charisma");  Weight.put("Irritating",2);
      Switcher.put("Disgusting","Charisma");  Weight.put("Disgusting",1);

      Switcher.put("Top executive","Position");    Weight.put("Top executive",5);
      Switcher.put("Executive","Position");        Weight.put("Executive",4);
      Switcher.put("Director","Position");         Weight.put("Director",3);
      Switcher.put("Manager","Position");          Weight.put("Manager",2);
      Switcher.put("Worker","Position");           Weight.put("Worker",1);

      Switcher.put("Rich","Money");                Weight.put("Rich",5);
      Switcher.put("Well Heeled","Money");         Weight.put("Well Heeled",4);
      Switcher.put("Enough","Money");              Weight.put("Enough",3);
      Switcher.put("Poor","Money");                Weight.put("Poor",2);
      Switcher.put("Destitute","Money");           Weight.put("Destitute",1);

      Switcher.put("Unstoppable","Physical");      Weight.put("Unstoppable",5);
      Switcher.put("Strong","Physical");           Weight.put("Strong",4);
      Switcher.put("Able","Physical");             Weight.put("Able",3);
      Switcher.put("Weak","Physical");             Weight.put("Weak",2);
      Switcher.put("Hobbled","Physical");          Weight.put("Hobbled",1);

      Switcher.put("Top Talent","Expertise");      Weight.put("Top Talent",5);
      Switcher.put("Expert","Expertise");          Weight.put("Expert",4);
      Switcher.put("Qualified","Expertise");       Weight.put("Qualified",3);
      Switcher.put("Capable","Expertise");         Weight.put("Capable",2);
      Switcher.put("Ignorant","Expertise");        Weight.put("Ignorant",1);

      // History scores rise with hostility, so in RelPower a score below 3 always means a friendly
      // persona.
      Switcher.put("Personal dislike","History"); Weight.put("Personal dislike",5);
      Switcher.put("Professional rival","History");       Weight.put("Professional rival",4);
      Switcher.put("Fair broker","History");              Weight.put("Fair broker",3);
      Switcher.put("Supporter","History");    Weight.put("Supporter",2);
      Switcher.put("Friend and ally","History");     Weight.put("Friend and ally",1);

      // Adoption scores rise with eagerness and are compared in RelPower with the stage number
      // from 1 to 5.
      Switcher.put("Bleeding edge","Adoption");        Weight.put("Bleeding edge",5);
      Switcher.put("Early adopter","Adoption");           Weight.put("Early adopter",4);
      Switcher.put("Wait and see","Adoption");            Weight.put("Wait and see",3);
      Switcher.put("Conservative","Adoption");  Weight.put("Conservative",2);
      Switcher.put("Late adopter","Adoption");   Weight.put("Late adopter",1);

      //File menu in Top Menu Bar
      JMenuItem menuItem;
      FileMenu = new JMenu("File");
      menuBar.add(FileMenu);
      // Each top-level item's accessible description is its command tag, which actionPerformed
      // compares against fixed strings.
      menuItem = new JMenuItem("Clear current project data from screen");
      FileMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-Clear-Project");
      menuItem = new JMenuItem("Remove current project data from file");
      FileMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-Remove-Project");
      menuItem = new JMenuItem("Save current project data in file");
      FileMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-Save-File");
      menuItem = new JMenuItem("Load current project data from file");
      FileMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-Load-File");
      menuItem = new JMenuItem("Registration");
      FileMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-Register");
      ProjectNamesMenu = new JMenu("Select current project");
      FileMenu.add(ProjectNamesMenu);
      // Fills the project list now. It needs FileMenu and ProjectNamesMenu to exist already,
      // because it removes that submenu and adds a new one.
      GetFileProjectList(DataFileName);
         
      //Persona Creation menu items in Top Menu Bar
      JMenu PersonaMenu = new JMenu("Persona");
      menuBar.add(PersonaMenu);
      // Each New item creates a persona at the map center with its own preset labels.
      menuItem = new JMenuItem("New Persona");
      PersonaMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-New-Persona");
      menuItem = new JMenuItem("New CEO");
      PersonaMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-New-CEO");
      menuItem = new JMenuItem("New Executive");
      PersonaMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-New-Executive");
      menuItem = new JMenuItem("New Director");
      PersonaMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-New-Director");
      menuItem = new JMenuItem("New Manager");
      PersonaMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-New-Manager");
      menuItem = new JMenuItem("New Expert");
      PersonaMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-New-Expert");
      menuItem = new JMenuItem("New Worker");
      PersonaMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-New-Worker");

      //Situation menu items in Top Menu Bar
      JMenu SituationMenu = new JMenu("Situation");
      ButtonGroup StageGroup = new ButtonGroup();
      JMenu StageMenu = new JMenu("Project Stage");
      // The Stage radio items all carry the tag Stage, and the selected item's text names the
      // stage; Deployment starts selected, matching PStage 3.
      AddButton(StageGroup,StageMenu,"Concept","Stage",false);
      AddButton(StageGroup,StageMenu,"Prototype","Stage",false);
      AddButton(StageGroup,StageMenu,"Deployment","Stage",true);
      AddButton(StageGroup,StageMenu,"Standard","Stage",false);
      AddButton(StageGroup,StageMenu,"Required","Stage",false);
      SituationMenu.add(StageMenu);
      ButtonGroup COGGroup = new ButtonGroup();
      JMenu COGMenu = new JMenu("Center of Gravity");
      // Weighted starts selected, matching COGType's first value.
      AddButton(COGGroup,COGMenu,"Weighted","COG",true);
      AddButton(COGGroup,COGMenu,"Mean","COG",false);
      SituationMenu.add(COGMenu);

      JMenu WeightsMenu = new JMenu("Weights");
      // Each weight submenu offers the values 1 to 9, and its tag tells actionPerformed which
      // weight to set.
      LP = new JMenu("Position="+WP);WeightsMenu.add(LP);for(Integer i=1;i<10;i++){AddSelector(LP,i.toString(),"SetP");};

      LC = new JMenu("Charisma="+WC);WeightsMenu.add(LC);for(Integer i=1;i<10;i++){AddSelector(LC,i.toString(),"SetC");};

      LM = new JMenu("Money="+WM);WeightsMenu.add(LM);for(Integer i=1;i<10;i++){AddSelector(LM,i.toString(),"SetM");};

      LF = new JMenu("Force="+WF);WeightsMenu.add(LF);for(Integer i=1;i<10;i++){AddSelector(LF,i.toString(),"SetF");};

      LE = new JMenu("Expertise="+WE);WeightsMenu.add(LE);for(Integer i=1;i<10;i++){AddSelector(LE,i.toString(),"SetE");};

      LH = new JMenu("History="+WH);WeightsMenu.add(LH);for(Integer i=1;i<10;i++){AddSelector(LH,i.toString(),"SetH");};

      LA = new JMenu("Adoption="+WA);WeightsMenu.add(LA);for(Integer i=1;i<10;i++){AddSelector(LA,i.toString(),"SetA");};

      LT = new JMenu("Threats="+WT);WeightsMenu.add(LT);for(Integer i=1;i<10;i++){AddSelector(LT,i.toString(),"SetT");};

      LO = new JMenu("Options="+WO);WeightsMenu.add(LO);for(Integer i=1;i<10;i++){AddSelector(LO,i.toString(),"SetO");};

      LI = new JMenu("Influence="+WI);WeightsMenu.add(LI);for(Integer i=1;i<10;i++){AddSelector(LI,i.toString(),"SetI");};
      SituationMenu.add(WeightsMenu);

      UpdateAllLabels();

      JMenu PresetMenu = new JMenu("Presets");
      // Preset items share the tag Preset and differ only by text.
      AddSelector(PresetMenu,"Business","Preset");
      AddSelector(PresetMenu,"Politics","Preset");
      AddSelector(PresetMenu,"Military","Preset");
      AddSelector(PresetMenu,"NonProfit","Preset");
      AddSelector(PresetMenu,"University","Preset");
      AddSelector(PresetMenu,"Society","Preset");
      AddSelector(PresetMenu,"Committee","Preset");
      SituationMenu.add(PresetMenu);

      menuBar.add(SituationMenu);

      //Quit items in Top Menu Bar
      JMenu QuitMenu = new JMenu("Quit");
      menuBar.add(QuitMenu);
      menuItem = new JMenuItem("Quit and Save");
      QuitMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Quit-Save");
      menuItem = new JMenuItem("Quit No Save");
      QuitMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Quit-Now");

      //Help items in Top Menu Bar
      JMenu HelpMenu = new JMenu("Help");
      menuBar.add(HelpMenu);
      menuItem = new JMenuItem("Quick Help");
      HelpMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-Help");
      menuItem = new JMenuItem("How do file storage and retrival and project names work?");
      HelpMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-Help-Files");
      menuItem = new JMenuItem("What are the persona characteristics?");
      HelpMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-Help-Persona");
      menuItem = new JMenuItem("What is the situation?");
      HelpMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-Help-Situation");
      menuItem = new JMenuItem("How does it work?");
      HelpMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-Help-How");
      menuItem = new JMenuItem("What are the short reports?");
      HelpMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-Help-Short");
      menuItem = new JMenuItem("What are the full reports?");
      HelpMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-Help-Full");
      menuItem = new JMenuItem("License and Registration (and Copyright) issues");
      HelpMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-Help-License");
      menuItem = new JMenuItem("Tell me more about this topic");
      HelpMenu.add(menuItem);menuItem.addActionListener(this);
      menuItem.getAccessibleContext().setAccessibleDescription("Top-Help-More");

      //Set the menu bar and add the project name box
      ProjectNameField.setBackground(Color.orange);
      // The project name box sits on the menu bar after all the menus.
      menuBar.add(ProjectNameField);
      // The panel's insets are read here and used below to place the axis labels inside the
      // desktop area.
      insets = panel.getInsets();

      //Putting an image as the background
      ImageIcon mapimage = new ImageIcon(getClass().getResource("Influence.gif"));
      // The map image is a class-path resource shown in a label that covers the window less 40
      // pixels at the bottom.
      JLabel mapimagelabel = new JLabel(mapimage);
      mapimagelabel.setSize(desktopWidth,desktopHeight - 40);
      mapimagelabel.setLocation(0,0);
      mapimagelabel.setOpaque(false);
      panel.add(mapimagelabel);

      // center of gravity marker
      ImageIcon image = new ImageIcon(getClass().getResource("COG.jpg"));
      COG = new JLabel(image);
      COG.setSize(20,20);
      // The marker starts at the center, which is also where CogUpdate puts it while no persona is
      // placed.
      COG.setLocation(MaxX/2,MaxY/2);
      COG.setOpaque(false);
      // Index 0 paints the marker above the map image and the persona frames added later at index
      // 1.
      panel.add(COG,0);

      // The axis labels are placed from the desktop size less the panel's insets.
      Integer DesktopWidthNo=desktopWidth-insets.left-insets.right;
      Integer DesktopHeightNo=desktopHeight-insets.top-insets.bottom;
      JLabel MyJL = new JLabel("Very Favorable");panel.add(MyJL);
      MyJL.setSize(100,20);
      // The favorable label sits at the right edge and the opposition label at the left, a little
      // above mid-height, matching RelPower's reading of x as support.
      MyJL.setLocation(DesktopWidthNo-100,DesktopHeightNo/2-50);

      MyJL = new JLabel("High Opposition");panel.add(MyJL);
      MyJL.setSize(110,20);
      MyJL.setLocation(10,DesktopHeightNo/2-50);

      MyJL = new JLabel("High Interest");panel.add(MyJL);
      MyJL.setSize(100,20);
      MyJL.setLocation(DesktopWidthNo/2 -50,0);

      MyJL = new JLabel("Low Interest");panel.add(MyJL);
      MyJL.setSize(100,20);
      MyJL.setLocation(DesktopWidthNo/2 -50,DesktopHeightNo-70);
  }
  /**
   * Names a short tactic for a map position, with columns split at 219 and 438 and rows split at
   * thirds on the right but at fifths elsewhere. For example (500,50) gives thank, (100,50) shunt,
   * (300,50) explain and (300,262) winover.
   */
  String advice(Integer x,Integer y) {
    if(x > 2*(MaxX/3)) {
          if(y> 2*(MaxY)/3                           ) {return("support");}
          if(y<  (MaxY)/3                            ) {return("thank");}
          return("inspire");
      } else
    if(x<  MaxX/3) {
          if(y> 2*(MaxY)/3                    ) {return("becalm");}
          if(y<  (MaxY)/5                     ) {return("shunt");}
          return("relax");
      } else
    if(y<  (MaxY)/5                   ) {return("explain");}
    if(y> 4*(MaxY)/5                  ) {return("ignore");}
    return("winover");
  }
  /**
   * Creates a persona frame, adds it to location, records its labels under NewTag and places it at
   * (x,y). The caller must then store the frame in FrameMap under the same tag, since the move
   * listener reads it.
   */
  JInternalFrame MakePerson(String NewTag,String Name,Container location,Integer x,Integer y,
                            String position,String charisma,String money,String physical,String expertise,String history,String adoption){
      JInternalFrame frame = CreatePersona(NewTag,Name,position,charisma,money,physical,expertise,history,adoption);
      // Index 1 places the frame just below whatever is at index 0, such as the center-of-gravity
      // marker.
      location.add(frame,1);
      // set up hash values
      PersonaName.put(NewTag,Name);
      Charisma.put(NewTag,charisma);
      Position.put(NewTag,position);
      Money.put(NewTag,money);
      Physical.put(NewTag,physical);
      Expertise.put(NewTag,expertise);
      History.put(NewTag,history);
      Adoption.put(NewTag,adoption);
      // A new frame sits at (0,0). Starting it off the map makes the placement at the end a move
      // even to (0,0), so the listener below always runs for it.
      frame.setLocation(-1,-1);
      // Every move of the frame runs this listener, including the placement below and each drag.
      // Component-moved events are posted to the event queue, so the first run comes after the
      // caller has put the frame in FrameMap.
      frame.addComponentListener(new ComponentAdapter() {
       public void componentMoved(ComponentEvent evt) {
       Component cvt = evt.getComponent();
       Integer xcoord = cvt.getLocation().x;
       Integer ycoord = cvt.getLocation().y;
       String tagging = cvt.getAccessibleContext().getAccessibleDescription();
       Integer xcoordfix=xcoord,ycoordfix=ycoord;
       // Clamping keeps the frame's corner inside 0..MaxX and 0..MaxY, so a drop at (700,-20)
       // becomes (658,0). The setLocation call below raises another moved event only when the
       // position changed, and that second run finds nothing to clamp.
       if(xcoord<0) xcoordfix=0;
       if(ycoord<0) ycoordfix=0;
       if(xcoord>MaxX) xcoordfix=MaxX;
       if(ycoord>MaxY) ycoordfix=MaxY;
       cvt.setLocation(xcoordfix,ycoordfix);
       // Xloc and Yloc are written before scoring because QuickRep reads the location from them.
       Xloc.put(NewTag,xcoordfix);
       Yloc.put(NewTag,ycoordfix);
       JTextField thefield = (JTextField) TextFieldMap.get(NewTag);
       Double indratingdouble=doindrating(xcoordfix,ycoordfix);
       // The name box color follows the rating: red in the opposed top-left corner, yellow near
       // the center, green toward the favorable top right.
       thefield.setBackground(colorize(indratingdouble));
       PersonaName.put(NewTag,thefield.getText());
       ((JInternalFrame) FrameMap.get(NewTag)).setTitle(ImportOnly(tagging));
       // The marker moves after the title is set, because computing the title stores the fresh
       // importance that CogUpdate weighs.
       CogUpdate();
       }});
      // The tag must be the frame's description before the placement below, since the listener
      // reads it to compute the title.
      frame.getAccessibleContext().setAccessibleDescription(NewTag);
      frame.setLocation(x,y);
      return(frame);
  }
  /**
   * Steps value up by one unless it has already reached Max; decrement is the mirror, stopping at
   * Min.
   */
  Integer increment (Integer value,Integer Max) {
          if(value<Max)value+=1;
          return(value);
  }
  Integer decrement (Integer value,Integer Min) {
          if(value>Min)value-=1;
          return(value);
  }
  /**
   * Sets a menu's title to the label followed by the number, for example Position=8.
   */
  void LabelUpdate(JMenu ChangeThis, String LabelName,Integer NewValue){
  ChangeThis.setText(LabelName+Integer.toString(NewValue));
  }
  /**
   * Refreshes every weight submenu title, needed after the weights change together, as after a
   * preset or a load.
   */
  void UpdateAllLabels() {
      LabelUpdate(LP,"Position=" ,WP);
      LabelUpdate(LC,"Charisma=",WC );
      LabelUpdate(LM,"Money="   ,WM);
      LabelUpdate(LF,"Force="   ,WF);
      LabelUpdate(LE,"Expertise=" ,WE );
      LabelUpdate(LH,"History="   ,WH);
      LabelUpdate(LA,"Adoption="  ,WA);
      LabelUpdate(LT,"Threats="   ,WT);
      LabelUpdate(LO,"Options="   ,WO);
      LabelUpdate(LI,"Influence=" ,WI);
  }
  /**
   * Recomputes one persona's importance and shows it as its frame title; the tag must be present
   * in FrameMap.
   */
  void FixTitle(String Item){
      ((JInternalFrame) FrameMap.get(Item)).setTitle(ImportOnly(Item));
  }

  // udpate the position of the center of gravity on the map
  void CogUpdate() {
      // Places the marker at the importance-weighted mean of all placed positions, or at the plain
      // mean in Mean mode, and stores the summed importance in TotalWeight for the share figures.
      // For personas at (100,100) with 1000 and (500,300) with 3000, the weighted mean is
      // (400,250) and the plain mean (300,200).
      Integer SumWeight = 0,VarWeight=0;
      Integer TX=0,TY=0;
      Iterator it = Xloc.keySet().iterator();
      while (it.hasNext()) {
          Object whichone = it.next();
          VarWeight = (Integer) ImportValue.get(whichone);
          TX+=((Integer) Xloc.get(whichone)).intValue()*VarWeight;
          TY+=((Integer) Yloc.get(whichone)).intValue()*VarWeight;
          SumWeight+=VarWeight;
      }
      // TotalWeight keeps the weighted sum even in Mean mode, so the share percentages do not
      // depend on the marker mode.
      TotalWeight=SumWeight;
      if(COGType=="Mean") {
          // plain average of the positions
          it = Xloc.keySet().iterator();
          TX=0;TY=0;SumWeight=0;
          while (it.hasNext()) {
              Object whichone = it.next();
              TX+=((Integer) Xloc.get(whichone)).intValue();
              TY+=((Integer) Yloc.get(whichone)).intValue();
              SumWeight+=1;
          }
      }
      // With nothing placed the sum is zero, and the marker goes back to the center instead of
      // dividing by zero.
      if (SumWeight==0) COG.setLocation(MaxX/2,MaxY/2);
      else COG.setLocation(TX/SumWeight,TY/SumWeight);
  }
  /**
   * Rescores every placed persona after a weight or stage change and refreshes titles and the
   * marker; the marker is recomputed after each persona, so the last pass sees every new
   * importance.
   */
  void UpdateAll() {
    Iterator it = Xloc.keySet().iterator();
    while (it.hasNext()) {
    String whichone = (String) it.next();
    QuickRep(whichone,true);
    FixTitle(whichone);
    CogUpdate();
    }
  }
  /**
   * FileDetails must still contain a newline, which holds for files written here, since every
   * writer ends each line with one.
   */
  String GetLineFromDetails(){
      // gets the next line from the global FileDetails, taking it out in the process
      String line;
      Integer pos;
      pos=FileDetails.indexOf("\n");
      line=FileDetails.substring(0,pos);
      FileDetails=FileDetails.substring(pos+1);
      return(line);
  }
  /**
   * Rebuilds the Select current project submenu with one item per PS record, in file order. llp is
   * 1 only on the line right after a header line, so PS counts as a record type only there, and a
   * persona named PS does not start a project.
   */
  void GetFileProjectList(String DataFileName){
      //get the List of project Names in the file we are working with
      String param;
      Integer llp=0;
  
      FileDetails=GetStringFromFile(DataFileName);
      ProjectName="";
      // The old submenu is removed and a new one added, so the project list always sits at the end
      // of the File menu.
      FileMenu.remove(ProjectNamesMenu);ProjectNamesMenu = new JMenu("Select current project");FileMenu.add(ProjectNamesMenu);
      while (FileDetails.length()>1){
          param= GetLineFromDetails();
          if (llp==0 && param.equals("<Influence:2006-09")) {llp=1;} else
          if (llp==1 && param.equals("PS")  ) { ProjectName= GetLineFromDetails();
                    ProjectNamesMenuItem = new JMenuItem(ProjectName);ProjectNamesMenu.add(ProjectNamesMenuItem);
                    ProjectNamesMenuItem.addActionListener(this);ProjectNamesMenuItem.getAccessibleContext().setAccessibleDescription("Select-Project");
                    llp=0;}
          else llp=0;
      }
  }
  /**
   * Reads the whole file and applies its R record. For the project named CurrentProject it sets
   * the weights and stage from the W record and creates a persona for each AP record. Records
   * belong to the latest PS name seen, so other projects' records are skipped. Nothing on screen
   * is cleared first: loaded personas join any already shown under fresh tags.
   */
  void RestoreFile(String DataFileName,String CurrentProject) {
      //reload all current data from either default selected project or from passed in project
      String param;
      Integer llp=0;
      Integer X,Y;

      FileDetails=GetStringFromFile(DataFileName);
      ProjectName="";
      while (FileDetails.length()>1){
          param= GetLineFromDetails();
          if (llp==0 && param.equals("<Influence:2006-09")) {llp=1;}
          // An R record is six lines in the order Registration writes them: name, e-mail, phone,
          // organization, date and checksum.
          if (llp==1 && param.equals("R")   )  { Owner= GetLineFromDetails();
                              OwnerEmail= GetLineFromDetails();
                              OwnerPhone= GetLineFromDetails();
                              OwnerOrg= GetLineFromDetails();
                              OwnerDate= GetLineFromDetails();
                              OwnerChecksum=GetLineFromDetails();llp=0;}
          if (llp==1 && param.equals("PS")  )  { ProjectName= GetLineFromDetails();llp=0;}
          else if (llp==1 && param.equals("W") && ProjectName.equals(CurrentProject)  )  {
                              // Ten weights and then the stage, in the order SaveAll writes them.
                              WP=Integer.parseInt(GetLineFromDetails());
                              WC=Integer.parseInt(GetLineFromDetails());
                              WM=Integer.parseInt(GetLineFromDetails());
                              WF=Integer.parseInt(GetLineFromDetails());
                              WE=Integer.parseInt(GetLineFromDetails());
                              WH=Integer.parseInt(GetLineFromDetails());
                              WA=Integer.parseInt(GetLineFromDetails());
                              WT=Integer.parseInt(GetLineFromDetails());
                              WO=Integer.parseInt(GetLineFromDetails());
                              WI=Integer.parseInt(GetLineFromDetails());
                              param=GetLineFromDetails();PStage=Integer.parseInt(param);
                              // ProjectStage takes the name that matches the loaded stage number
                              // from 1 to 5.
                              if(PStage==1)ProjectStage="Concept";if(PStage==2)ProjectStage="Prototype";if(PStage==3)ProjectStage="Deployment";
                              if(PStage==4)ProjectStage="Standard";if(PStage==5)ProjectStage="Required";
                              llp=0;}
          else if (llp==1 && param.equals("AP") && ProjectName.equals(CurrentProject)){
                              String PersonaName_,Charisma_,Position_,Money_,Physical_,Expertise_,History_,Adoption_;
                              PersonaName_= GetLineFromDetails();
                              // Persona fields follow PrintOne's order: name, position, charisma,
                              // money, physical, expertise, history, adoption, then x and y.
                              Position_   = GetLineFromDetails();
                              Charisma_   = GetLineFromDetails();
                              Money_      = GetLineFromDetails();
                              Physical_   = GetLineFromDetails();
                              Expertise_  = GetLineFromDetails();
                              History_    = GetLineFromDetails();
                              Adoption_   = GetLineFromDetails();
                              X= Integer.parseInt(GetLineFromDetails());
                              Y= Integer.parseInt(GetLineFromDetails());
                              // Each loaded persona goes through MakePerson like one made from the
                              // menu, so its own move listener records its location and scores it.
                              JInternalFrame frame = MakePerson("Item "+ItemNum,PersonaName_,panel,X,Y,
                                                                Position_,Charisma_,Money_,Physical_,Expertise_,History_,Adoption_);
                              FrameMap.put("Item "+ItemNum,frame);ItemNum++;
                              llp=0;}
      }
      UpdateAllLabels();
      // The personas created above are scored by their move listeners once their queued events
      // run, and by then the loaded weights and stage are in place.
      UpdateAll();
  }
  /**
   * Asks for the owner details, each dialog starting from the value held (Cancel keeps it), dates
   * them today and writes them as an R record at the head of the data file, in place of an R
   * record already there. RestoreFile reads the six lines back in this order.
   */
  void Registration(String DataFileName){
      String answer;
      answer=JOptionPane.showInputDialog(panel,"Owner name",Owner);if(answer!=null)Owner=answer;
      answer=JOptionPane.showInputDialog(panel,"Owner e-mail",OwnerEmail);if(answer!=null)OwnerEmail=answer;
      answer=JOptionPane.showInputDialog(panel,"Owner phone",OwnerPhone);if(answer!=null)OwnerPhone=answer;
      answer=JOptionPane.showInputDialog(panel,"Owner organization",OwnerOrg);if(answer!=null)OwnerOrg=answer;
      answer=JOptionPane.showInputDialog(panel,"Registration checksum",OwnerChecksum);if(answer!=null)OwnerChecksum=answer;
      // OwnerDate is always set to today's date in ISO year-month-day form, even when every dialog
      // was cancelled.
      OwnerDate=LocalDate.now().toString();
      // The file is read before the FileWriter below opens it, because opening the writer empties
      // the file.
      FileDetails=GetStringFromFile(DataFileName);
      // The old R record runs from the head to its closing ">" line; projects after it are kept.
      if(FileDetails.startsWith("<Influence:2006-09\nR\n")) FileDetails=FileDetails.substring(FileDetails.indexOf("\n>\n")+3);
    // The R record is written first and the rest of the file after it, so it stays at the head,
    // where the check above looks for it next time.
    try (FileWriter outwriter = new FileWriter(DataFileName)) {
      outwriter.write("<Influence:2006-09\n"+ "R\n"+Owner+"\n"+OwnerEmail+"\n"+OwnerPhone+"\n"+OwnerOrg+"\n"
              +OwnerDate+"\n"+OwnerChecksum+"\n>\n"+FileDetails);
    } catch (IOException e) {
        JOptionPane.showMessageDialog(panel,"File create of " + DataFileName +" failed");
    }
  }
  /**
   * Removes every persona from the screen and from the maps and resets tag numbering, leaving the
   * weights, stage and file untouched; CogUpdate then returns the marker to the center and sets
   * TotalWeight to zero.
   */
  void ClearProject() {
    // PersonaName holds every tag MakePerson created, so each persona's frame is found through
    // FrameMap.
    for(String key : (Set<String>) PersonaName.keySet()) {
          ((JInternalFrame) FrameMap.get(key)).dispose();
    }
    Charisma.clear(); PersonaName.clear(); Position.clear(); Money.clear(); Physical.clear(); Expertise.clear(); History.clear();
    Adoption.clear();FrameMap.clear(); TextFieldMap.clear(); Xloc.clear(); Yloc.clear(); ImportValue.clear();ItemNum=0;
    CogUpdate();
  }
  /**
   * Returns the file text without the named project's records, cutting from its PS header to the
   * next PS header, or to the end if none follows. The name is matched with its trailing newline,
   * so removing Test leaves Test2 alone. Records before the project, such as the R record, are
   * kept.
   */
  String RemoveProjectFromDetails(String DataFileName,String ProjectName){
      Integer pos0,pos2;
      String res0,res2;

      FileDetails=GetStringFromFile(DataFileName);
      pos0=FileDetails.indexOf("<Influence:2006-09\nPS\n"+ProjectName+"\n");
      if(pos0<0) return(FileDetails); // if this is it, it return the whole thing, no change
      res0=FileDetails.substring(0,pos0);
      // Searching from 11 characters in skips this project's own header, which starts at pos0, so
      // the next project's header is the one found.
      pos2=FileDetails.indexOf("<Influence:2006-09\nPS\n",pos0+11);
      if(pos2<0)return(res0);
      res2=FileDetails.substring(pos2);
      return(res0+res2);
  }
  /**
   * Rewrites the file without the named project. An I/O failure is shown in a dialog.
   */
  void RemoveProject(String DataFileName,String ProjectName) {
      // The remaining text is built before the FileWriter opens, since opening the writer empties
      // the file.
      String remainer=RemoveProjectFromDetails(DataFileName,ProjectName);
    try (FileWriter outwriter = new FileWriter(DataFileName)) {
      outwriter.write(remainer);
    } catch (IOException e) {
        JOptionPane.showMessageDialog(panel,"File create of " + DataFileName +" failed");
    }
  }
  //methods for saving and restoring the project
  void PrintOne(FileWriter outwriter,String name,String position,String charisma,String money,String physical,String expertise,String history,String adoption,Integer x,Integer y) throws IOException {
    // Writes one AP record: the header, AP, eight labels, x and y, and a closing line, each ended
    // by the newline that GetLineFromDetails needs.
    try{
      outwriter.write("<Influence:2006-09\n"      // start new entry
                           + "AP\n"                     // show it is an autoPersona
                           + name + "\n"                // 1 - name
                           + position + "\n"            // 2 - position
                           + charisma + "\n"            // 3 - charisma
                           + money + "\n"               // 4 - money
                           + physical + "\n"            // 5 - physical
                           + expertise + "\n"           // 6 - expertise
                           + history + "\n"             // 7 - history
                           + adoption + "\n"            // 8 - adoption
                           + x + "\n"                   // 9 - x
                           + y + "\n"                   // 10- y
                           + ">\n"                      // end entry
                        );
    } catch (IOException e) {
        // The message goes to standard output, and the rethrow lets SaveAll's catch show the
        // dialog and return false.
        System.out.println("File create of " + name +" failed");
        throw e; // SaveAll reports the failed save
    }
  }
  /**
   * Writes a PS record, then a W record, then one AP record per placed persona. Returns false, after
   * showing a dialog, when the file could not be written.
   */
  Boolean SaveAll(String DataFileName,String CurrentProject) {
      // Removing the project's old records first means a save replaces them instead of adding a
      // second copy, and the saved project moves to the end of the file.
      String remainer=RemoveProjectFromDetails(DataFileName,CurrentProject);
    try (FileWriter outwriter = new FileWriter(DataFileName)) {
      outwriter.write(remainer);
      // PS comes first so that RestoreFile assigns the W and AP records after it to this project.
      outwriter.write("<Influence:2006-09\n"+ "PS\n"+CurrentProject+"\n>\n");
      outwriter.write("<Influence:2006-09\n"+ "W\n"
              +WP+"\n"+WC+"\n"+WM+"\n"+WF+"\n"+WE+"\n"+WH+"\n"+WA+"\n"+WT+"\n"+WO+"\n"+WI+"\n"
              +PStage+"\n"
              +">\n");
      // Only personas with a recorded location are written, which covers every persona once its
      // first move event has run.
      Iterator it = Xloc.keySet().iterator();
      while (it.hasNext()) {
        Object whichone = it.next();
        // Each persona is rescored and retitled before it is written; this changes only the
        // display, not the saved data.
        QuickRep((String) whichone,true);
        FixTitle((String) whichone);
        PrintOne(outwriter,(String) PersonaName.get(whichone),
	     (String) Position.get(whichone),
	     (String) Charisma.get(whichone),
	     (String) Money.get(whichone),
	     (String) Physical.get(whichone),
	     (String) Expertise.get(whichone),
	     (String) History.get(whichone),
	     (String) Adoption.get(whichone),
	     (Integer) Xloc.get(whichone),
	     (Integer) Yloc.get(whichone)
	     );
     };
   } catch (IOException e) {
        JOptionPane.showMessageDialog(panel,"File create of " + DataFileName +" failed");
        return(false);
   }
   return(true);
  }

  // handles menu selections and persona name entries
  public void actionPerformed(ActionEvent e) {
      // Dispatches on the action command for name boxes, and otherwise on each menu item's
      // accessible description and text. Tags and texts are compared with ==, which matches
      // because each is the very literal string object given when the item was built.
      counter++;
      // Only a name box fires Groovy; every other event source is a JMenuItem.
      if (e.getActionCommand() == "Groovy") {  // textbox updater handler
      JTextField thefield = (JTextField) e.getSource();
      String whichone = thefield.getAccessibleContext().getAccessibleDescription();
      String temp = thefield.getText();
      // Enter only updates the stored name; the score and title wait for the next move or report.
      PersonaName.put(whichone,temp);
      System.out.println("Set text of "+whichone+" to "+temp);
      } else {
      String whichone;
      JMenuItem source = (JMenuItem)(e.getSource());
      whichone = source.getAccessibleContext().getAccessibleDescription();
      // The first branches set the window background by color tag. Saving and removing rebuild the
      // project list afterwards so it matches the file. Quit-Save exits only when SaveAll reports
      // success, so a failed write leaves the program open. Each help item shows a text resource
      // in a dialog, empty when the resource is missing.
      if      (whichone == "Top-Red" )    {RealTop.setBackground(Color.RED );}
      else if (whichone == "Top-Blue" )   {RealTop.setBackground(Color.BLUE);}
      else if (whichone == "Top-Orange" ) {RealTop.setBackground(Color.ORANGE);}
      else if (whichone == "Top-Gray" )   {RealTop.setBackground(Color.GRAY);}
      else if (whichone == "Top-Cyan" )   {RealTop.setBackground(Color.CYAN);}
      else if (whichone == "Top-Save-File" ){SaveAll(DataFileName,ProjectNameField.getText()); GetFileProjectList(DataFileName);}
      else if (whichone == "Top-Clear-Project" ){ClearProject();}
      else if (whichone == "Top-Load-File" ){RestoreFile(DataFileName,ProjectNameField.getText());}
      else if (whichone == "Top-Remove-Project" ){RemoveProject(DataFileName,ProjectNameField.getText()); GetFileProjectList(DataFileName);}
      else if (whichone == "Top-Select-Project" ){RestoreFile(DataFileName,ProjectNameField.getText());}
      else if (whichone == "Top-Register" ){Registration(DataFileName);}
      else if (whichone == "Quit-Now" )   {System.exit(0);}
      else if (whichone == "Quit-Save" )  {if(SaveAll(DataFileName,ProjectNameField.getText()))System.exit(0);}
      else if (whichone == "Top-Help" )   {JOptionPane.showMessageDialog(panel,GetStringFromFile("I-help.txt"));}
      else if (whichone == "Top-Help-Files" ){JOptionPane.showMessageDialog(panel,GetStringFromFile("I-file.txt"));}
      else if (whichone == "Top-Help-Persona" ){JOptionPane.showMessageDialog(panel,GetStringFromFile("I-persona.txt"));}
      else if (whichone == "Top-Help-Situation" ){JOptionPane.showMessageDialog(panel,GetStringFromFile("I-situation.txt"));}
      else if (whichone == "Top-Help-How" ){JOptionPane.showMessageDialog(panel,GetStringFromFile("I-how.txt"));}
      else if (whichone == "Top-Help-Short" ){JOptionPane.showMessageDialog(panel,GetStringFromFile("I-short.txt"));}
      else if (whichone == "Top-Help-Full" ){JOptionPane.showMessageDialog(panel,GetStringFromFile("I-long.txt"));}
      else if (whichone == "Top-Help-License" ){JOptionPane.showMessageDialog(panel,GetStringFromFile("I-license.txt"));}
      else if (whichone == "Top-Help-More" ){JOptionPane.showMessageDialog(panel,GetStringFromFile("I-more.txt"));}
      else if (whichone == "Top-New-Persona" )   {
          // Each New branch makes a persona at the map center (329,262), then stores the frame in
          // FrameMap under the same tag before moving on to the next tag number.
          JInternalFrame frame = MakePerson("Item "+ItemNum,"NAME/TITLE HERE",panel,MaxX/2,MaxY/2,
                                 "Director","Soso","Enough","Able","Qualified","Fair broker","Wait and see");
          FrameMap.put("Item "+ItemNum,frame);ItemNum++;
      }
      else if (whichone == "Top-New-CEO" )   {
          JInternalFrame frame = MakePerson("Item "+ItemNum,"CEO",panel,MaxX/2,MaxY/2,
                                 "Top executive","Nice","Well Heeled","Able","Capable","Fair broker","Wait and see");
          FrameMap.put("Item "+ItemNum,frame);ItemNum++;
      }
      else if (whichone == "Top-New-Executive" )   {
          JInternalFrame frame = MakePerson("Item "+ItemNum,"Executive",panel,MaxX/2,MaxY/2,
                                 "Executive","Soso","Enough","Able","Qualified","Fair broker","Wait and see");
          FrameMap.put("Item "+ItemNum,frame);ItemNum++;
      }
      else if (whichone == "Top-New-Director" )   {
          JInternalFrame frame = MakePerson("Item "+ItemNum,"Director", panel,MaxX/2,MaxY/2,
                                                             "Director","Soso","Enough","Able","Qualified","Fair broker","Conservative");
          FrameMap.put("Item "+ItemNum,frame);ItemNum++;
      }
      else if (whichone == "Top-New-Manager" )   {
          JInternalFrame frame = MakePerson("Item "+ItemNum,"Manager",panel,MaxX/2,MaxY/2,
                                 "Manager","Soso","Poor","Able","Qualified","Fair broker","Wait and see");
          FrameMap.put("Item "+ItemNum,frame);ItemNum++;
      }
      else if (whichone == "Top-New-Expert" )   {
          // The expert preset is a worker with top talent, no money and bleeding-edge adoption.
          JInternalFrame frame = MakePerson("Item "+ItemNum,"Expert",panel,MaxX/2,MaxY/2,
                                 "Worker","Nice","Destitute","Able","Top Talent","Fair broker","Bleeding edge");
          FrameMap.put("Item "+ItemNum,frame);ItemNum++;
      }
      else if (whichone == "Top-New-Worker" )   {
          JInternalFrame frame = MakePerson("Item "+ItemNum,"Worker",panel,MaxX/2,MaxY/2,
                                 "Worker","Soso","Destitute","Able","Capable","Fair broker","Wait and see");
          FrameMap.put("Item "+ItemNum,frame);ItemNum++;
      }
      else {
      // For the remaining menu items the text is the choice, and Switcher gives its attribute
      // category, or null for anything that is not an attribute label.
      String choice = source.getText();
      String category = (String) Switcher.get(choice);
      if      (whichone == "SetP" ){
              // Each weight change relabels its own submenu and rescores every placed persona.
              WP = Integer.valueOf(choice);LabelUpdate(LP,"Position=",WP);UpdateAll();
      }
      else if (whichone == "SetC" ){
              WC = Integer.valueOf(choice);LabelUpdate(LC,"Charisma=",WC);UpdateAll();
      }
      else if (whichone == "SetM" ){
              WM = Integer.valueOf(choice);LabelUpdate(LM,"Money=",   WM);UpdateAll();
      }
      else if  (whichone == "SetF" ){
              WF = Integer.valueOf(choice);LabelUpdate(LF,"Force=",   WF);UpdateAll();
      }
      else if  (whichone == "SetE" ){WE = Integer.valueOf(choice);
              LabelUpdate(LE,"Expertise=",  WE);UpdateAll();
      }
      else if (whichone == "SetH" ){
              WH = Integer.valueOf(choice);LabelUpdate(LH,"History=", WH);UpdateAll();
      }
      else if  (whichone == "SetA" ){
              WA = Integer.valueOf(choice);LabelUpdate(LA,"Adoption=",WA);UpdateAll();
      }
      else if (whichone == "SetT" ){
              WT = Integer.valueOf(choice);LabelUpdate(LT,"Threats=", WT);UpdateAll();
      }
      else if (whichone == "SetO" ){
              WO = Integer.valueOf(choice);LabelUpdate(LO,"Options=", WO);UpdateAll();
      }
      else if  (whichone == "SetI" ){WI = Integer.valueOf(choice);LabelUpdate(LI,"Influence=",WI);UpdateAll();}

      else if  (whichone == "Select-Project" ){ProjectName=choice;ProjectNameField.setText(ProjectName);}

      else if  (whichone == "Preset" &&  choice=="Business" )   { // Sets standard values for a corproate type setting
              // Each preset sets all ten weights, then relabels the menus and rescores; the stage
              // and the personas stay as they are.
              WP = 9;WC = 6;WM = 8;WF = 1;WE = 4;WH = 5;WA = 5;WT = 8;WO = 5;WI = 5;UpdateAllLabels();UpdateAll();}
      else if  (whichone == "Preset" &&  choice=="Politics" )   { // Sets standard values for a Political type setting
              WP = 7;WC = 8;WM = 9;WF = 1;WE = 1;WH = 2;WA = 1;WT = 8;WO = 5;WI = 9;UpdateAllLabels();UpdateAll();}
      else if  (whichone == "Preset" &&  choice=="Military" )   { // Sets standard values for a Military type setting
              WP = 9;WC = 2;WM = 5;WF = 8;WE = 8;WH = 1;WA = 7;WT = 3;WO = 5;WI = 3;UpdateAllLabels();UpdateAll();}
      else if  (whichone == "Preset" &&  choice=="NonProfit" )   { // Sets standard values for a Non-Profit type setting
              WP = 4;WC = 5;WM = 8;WF = 1;WE = 2;WH = 1;WA = 1;WT = 1;WO = 1;WI = 5;UpdateAllLabels();UpdateAll();}
      else if  (whichone == "Preset" &&  choice=="University" )   { // Sets standard values for a University type setting
              WP = 7;WC = 4;WM = 5;WF = 1;WE = 9;WH = 7;WA = 1;WT = 4;WO = 1;WI = 8;UpdateAllLabels();UpdateAll();}
      else if  (whichone == "Preset" &&  choice=="Society" )   { // Sets standard values for a Society type setting
              WP = 3;WC = 6;WM = 2;WF = 1;WE = 7;WH = 2;WA = 8;WT = 2;WO = 2;WI = 5;UpdateAllLabels();UpdateAll();}
      else if  (whichone == "Preset" &&  choice=="Committee" )   { // Sets standard values for a Committee/Task force type setting
              WP = 7;WC = 6;WM = 5;WF = 1;WE = 3;WH = 2;WA = 1;WT = 6;WO = 1;WI = 3;UpdateAllLabels();UpdateAll();}

      else if  (whichone == "Stage" ){ProjectStage=choice;
              // PStage takes the stage's number from 1 to 5, and every persona is rescored against
              // it.
              if (choice == "Concept"    ) {PStage = 1;UpdateAll();};
              if (choice == "Prototype"  ) {PStage = 2;UpdateAll();};
              if (choice == "Deployment" ) {PStage = 3;UpdateAll();};
              if (choice == "Standard"   ) {PStage = 4;UpdateAll();};
              if (choice == "Required"   ) {PStage = 5;UpdateAll();};
      }
      else if  (whichone == "COG" ){COGType=choice;
              // Switching the marker mode only moves the marker; importances and TotalWeight are
              // unchanged.
              CogUpdate();
      }
      else
      if(choice=="Delete Persona"){
          //remove hash value map for this
          Charisma.remove(whichone);
          // Delete removes the persona's labels, location and name so that later passes skip it,
          // and CogUpdate then recomputes the marker without it.
          Position.remove(whichone);
          Money.remove(whichone);
          Physical.remove(whichone);
          Expertise.remove(whichone);
          History.remove(whichone);
          Adoption.remove(whichone);
          Xloc.remove(whichone);
          Yloc.remove(whichone);
          PersonaName.remove(whichone);

          ((JInternalFrame) FrameMap.get(whichone)).dispose();
          TextFieldMap.remove(whichone);
          FrameMap.remove(whichone);
          CogUpdate();
      }
      else if(choice=="Full Report"){
          // A full report opens its own window, so the returned quick text is not used here.
          QuickRep(whichone,false);
      }
      else if(choice=="Quick Report"){
          JOptionPane.showMessageDialog(panel,QuickRep(whichone,true));
      }
      else
      if(category == "Charisma"){Charisma.put(whichone,choice);FixTitle(whichone);CogUpdate();}
      else
      if(category == "Position"){Position.put(whichone,choice);FixTitle(whichone);CogUpdate();}
      else
      if(category == "Money"   ){Money.put(whichone,choice);FixTitle(whichone);CogUpdate();}
      else
      if(category == "Physical"   ){Physical.put(whichone,choice);FixTitle(whichone);CogUpdate();}
      else
      if(category == "Expertise"   ){Expertise.put(whichone,choice);FixTitle(whichone);CogUpdate();}
      else
      if(category == "History"   ){History.put(whichone,choice);FixTitle(whichone);CogUpdate();}
      else
      if(category == "Adoption"   ){Adoption.put(whichone,choice);FixTitle(whichone);CogUpdate();}

          else {System.out.println(whichone+":"+choice+" to "+category);}
      }
    }
  }
  /**
   * Maps a rating of 0 to 255 onto red, through yellow, to green, with no blue. Red stays full up
   * to 128 and then drops by 2 per step, while green rises by 2 per step up to 127 and then stays
   * full. For example 64 gives (1, 0.5, 0), 128 gives yellow and 192 gives about (0.5, 1, 0);
   * ratings must stay within 0 to 255, since Color rejects components outside 0 to 1.
   */
  Color colorize(Double val) {
    Double b=0.0,r=0.0,g=0.0;
    if (val<=128) r = 255.0; else r = 255.0-2.0*(val-128);
    if (val<=127) g = 2.0*(val); else g = 255.0;
    r/=255.0;
    g/=255.0;
    b/=255.0;
    return( new Color(r.floatValue(),g.floatValue(),b.floatValue()));
  }
  
  /**
   * Absolute value of a Double, used for the distance in doindrating and the history term in
   * weighpower.
   */
  public Double abs(Double aval){
      if (aval<0.0)      return(-1.0*aval);
      else               return(aval);
  }
  /**
   * Rates a map position from about 0 to 255 by how favorable and interested it looks. xs grows to
   * the right and ys grows upward, scaled by 700 and 450 rather than MaxX and MaxY, so ys turns
   * negative below y=450. Where ys exceeds xs, the product is cut by the distance from the line
   * xs=ys.
   */
  Double doindrating(Integer x,Integer y) {
      // rate the 2D cg department influence indication
      Double indratingdouble=0.0;
      Double Doublex=(1.0*x);
      Double Doubley=(1.0*y);
      Double maxxt=700.0;
      Double maxyt=450.0;
      Double xs   =(Doublex/maxxt);
      Double ys   =1.0-(Doubley/maxyt);
      Double dist =abs(xs-ys);
      dist=dist/(1.41428);

      Double scale=1.0;
      Double indratingdoublemax;
      // The center (329,262) gives 0.735 times 0.709, about 0.521, a rating of about 133. At (0,0)
      // xs is 0 and ys is 1, so the distance factor is about 0 and so is the rating. (658,0) gives
      // 0.97 times 1 times 0.94, a rating of about 232, and (0,525) gives 0.5 times 0.417, about
      // 53.
      if(ys>xs) indratingdoublemax=scale*((0.5+xs/2.0)*(0.5+ys/2.0)*(1.0-(2*dist/1.41428)));                   else
                indratingdoublemax=scale*((0.5+xs/2.0)*(0.5+ys/2.0));
      // The divisor 100*scale/100 is 1, so the rating is simply 255 times the product.
      indratingdouble=(255.0*(indratingdoublemax/(100.0*scale/100.0)));
      return(indratingdouble);
  }

  /**
   * Create the GUI and show it.  For thread safety,
   * this method should be invoked from the
   * event dispatch thread.
   */
  private static void createAndShowGUI() {
    //Make sure we have nice window decorations.
    JFrame.setDefaultLookAndFeelDecorated(true);

    //Create and set up the window.
    RealTop = new JFrame("Influence 2006-09-15 - Copyright (c) 2006, Example Author - ALL RIGHTS RESERVED - http://author-site.example/");
    // The window size is fixed because every position on the map is absolute.
    RealTop.setResizable(false);
    RealTop.setJMenuBar(menuBar);

    //Set up the content pane.
    new Influence("Influence");
    // The constructor has already filled the shared panel and menu bar; the Influence object is
    // not kept in a variable and stays reachable only through the listeners it registered.
    RealTop.setContentPane(panel);
    // The null layout is set before pack and show, so the panel's default flow layout never
    // rearranges the absolutely placed components.
    panel.setLayout(null);
    RealTop.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    //Size and display the window.
    RealTop.setPreferredSize(new Dimension(desktopWidth,desktopHeight));
    RealTop.pack();
    RealTop.setVisible(true);
  }

  /**
   * Usage: java Influence
   */
  public static void main(String[] args) {
    // Builds the interface on the Swing event dispatch thread, where Swing components must be
    // created and changed.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        createAndShowGUI();
      }
    });
  }
}
