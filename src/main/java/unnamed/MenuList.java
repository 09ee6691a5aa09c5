/*
 * Keeps a set of scrolling menu lists and draws them with MIDP Graphics. allocate builds a shared
 * item pool (items), one record per list (entries) and a fixed window of visible slots (slotIndex,
 * points) sized from the static visibleRows. setEntry then fills the pool for one list,
 * setItemRange positions its rows, and scrollDown and scrollUp move the cursor and slide the
 * window. For each list, the entry's flag is the cursor item, kind the number of non-blank items
 * and valueG the first item in view. paintScreen chooses a drawing style by list index and hands
 * ordinary lists to paintList, which also records touch and arrow-button coordinates in GameScreen
 * statics.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuList
{
  /**
   * setItemRange, scrollDown and scrollUp act only in mode 0, and setMode accepts only 0 or 1.
   */
  public int mode;
  
  /**
   * allocate sets this from visibleRows and sizes slotIndex, points and GameScreen.touchRegions
   * with it.
   */
  public int slotCount;
  
  /**
   * updateWindow sets this flag and showUpArrow together, and the paint methods then draw arrow
   * frames 1 and 0.
   */
  boolean showDownArrow;
  
  boolean showUpArrow;
  
  /**
   * Static and shared by all instances: this is the top of the framed text area for lists 3, 4, 9
   * and 10, and that frame starts topPadding pixels higher.
   */
  public static int scrollY;
  
  public static int scrollHeight;
  
  /**
   * Static, so every constructor call resets it to 4 for all instances.
   */
  public static int topPadding;
  
  /**
   * When true, scrolling past the last item returns to the first, and scrolling above the first
   * jumps to the last.
   */
  public boolean wrapAround;
  
  /**
   * For each slot, from the top row down, this holds the index of the item shown there, or -1 for
   * an empty slot.
   */
  public int[] slotIndex;
  
  /**
   * setItemRange fills the row position of each slot, and clearSlots sets each one to (-1, -1).
   */
  public Point[] points;
  
  GameState canvas;
  
  /**
   * allocate creates this. layoutBlock computes it, and paint and paintScreen overwrite its y with
   * gridCols * 4 before drawing.
   */
  public Rect layout;
  
  /**
   * All lists share this pool. Each item's index is a text-table id, with -1 and -2 marking blank
   * rows, and its startIndex is an optional action id.
   */
  public MenuState[] items;
  
  /**
   * Besides the cursor fields, each record holds valueA (title text id), valueF and valueE (soft
   * keys), state (fallback action) and id (extra action). -1 means absent.
   */
  public ItemInfo[] entries;
  
  public int itemCount;
  
  public int entryCount;
  
  public Image headerImage;
  
  public Image itemImage;
  
  public Image selectedImage;
  
  public Image spareImage;
  
  public Image panelImage;
  
  /**
   * This is the static default for slotCount. initImages overwrites it, so calling initImages
   * before allocate decides how many slots get built.
   */
  public static int visibleRows = 4;
  
  public byte byteStateA;
  
  public byte byteStateB;
  
  /**
   * The rounded-up gridRows is shifted right by this to get the row gap in layoutBlock and
   * setItemRange. With the default of 1, the gap is half a row.
   */
  public int slotShift;
  
  /**
   * setItemRange sets the number of laid-out rows. Scrolling reads slotIndex[visibleCount - 1], so
   * this must be at least 1 before scrollDown or scrollUp runs.
   */
  public int visibleCount;
  
  public final int maxRows = 20;
  
  GameScreen font;
  
  /**
   * paintScreen raises this by one per paint and caps it at 20. The cheat notice shows while it is
   * below 20.
   */
  public int fadeFrames = 20;
  
  /**
   * Values above 10 are ignored, and allocate later replaces slotCount with visibleRows anyway.
   */
  public void setSlotCount(int count) {
    if (count <= 10)
      this.slotCount = count; 
  }
  
  /**
   * A value outside 0..1 leaves the current mode unchanged.
   */
  public void setMode(int m) {
    if (m < 2 && m >= 0) {
      this.mode = m;
    }
  }
  
  /**
   * The arrays stay null until allocate runs, so reset here only zeroes visibleCount.
   */
  public MenuList(GameState c) {
    this.font = GameScreen.instance;
    this.canvas = c;
    this.items = null;
    this.entries = null;
    this.slotIndex = null;
    this.points = null;
    this.mode = 0;
    this.slotCount = visibleRows;
    this.wrapAround = true;
    this.slotShift = 1;
    reset();
    topPadding = 4;
  }
  /**
   * Drops every array reference so the next allocate starts from nothing. allocate calls this
   * before rebuilding.
   */
  public void destroy() {
    int k;
    if (this.slotIndex != null) {
      this.slotIndex = null;
    }
    if (this.points != null) {
      for (k = this.slotCount - 1; k >= 0; k--) {
        this.points[k] = null;
      }
      this.points = null;
    } 
    if (this.items != null) {
      for (k = this.itemCount - 1; k >= 0; k--) {
        if (this.items[k] != null) {
          this.items[k] = null;
        }
      } 
      this.items = null;
    } 
    if (this.entries != null) {
      for (k = this.entryCount - 1; k >= 0; k--) {
        if (this.entries[k] != null) {
          this.entries[k] = null;
        }
      } 
      this.entries = null;
    } 
  }
  /**
   * Empties the visible window, then calls reset on every item and list record in place. Array
   * sizes are not changed.
   */
  public void reset() {
    if (this.slotIndex != null)
      clearSlots(); 
    this.visibleCount = 0;
    int k;
    if (this.items != null)
      for (k = this.itemCount - 1; k >= 0; k--) {
        this.items[k].reset();
      }  
    if (this.entries != null)
      for (k = this.entryCount - 1; k >= 0; k--)
        this.entries[k].reset();  
  }
  
  /**
   * Requires slotIndex and points to hold slotCount elements, which allocate guarantees.
   */
  void clearSlots() {
    for (int k = this.slotCount - 1; k >= 0; k--) {
      this.slotIndex[k] = -1;
      this.points[k].set(-1, -1);
    } 
    this.visibleCount = 0;
  }
  
  /**
   * Places the window for one list and sets both arrow flags. setItemRange calls this before
   * laying out rows.
   */
  void updateWindow(int idx) {
    this.showDownArrow = false;
    this.showUpArrow = false;
    // A valueG of 0 is treated as unset, so the window is placed to end on the cursor. With
    // visibleRows 4 and flag 6, valueG becomes 3 and the slots show items 3 to 6. Near the top the
    // result goes negative and is clamped to 0.
    if (this.entries[idx].valueG == 0)
      this.entries[idx].valueG = this.entries[idx].flag - (visibleRows - 1); 
    if (this.entries[idx].valueG < 0)
      this.entries[idx].valueG = 0; 
    // Both arrows appear whenever the list has more items than visibleRows, wherever the window
    // sits.
    if (this.entries[idx].kind > visibleRows) {
      this.showDownArrow = true;
      this.showUpArrow = true;
    } 
    // Slots at or beyond itemCount keep their previous values.
    for (int k = 0; k < this.slotCount && k < this.itemCount; k++)
      this.slotIndex[k] = k + this.entries[idx].valueG; 
  }
  
  /**
   * Example with gridRows 7 and slotShift 1: a = 8, b = 4, c = 6, d = 12. For 3 rows the height is
   * 8 + 24 + 8 = 40, capped at screenHeight - 12 and made even.
   */
  public void layoutBlock(int displayCount) {
    this.layout.reset();
    if (displayCount > this.slotCount)
      displayCount = this.slotCount; 
    int a = GameState.gridRows;
    if (a % 2 != 0)
      a++; 
    int b = a >> this.slotShift;
    int c = GameState.gridRows;
    if (c % 2 != 0)
      c--; 
    int d = c << 1;
    if (d % 2 != 0)
      d--; 
    this.layout.x = 0;
    this.layout.width = GameState.screenWidth;
    this.layout.height = a + displayCount * a + (displayCount - 1) * b;
    if (this.layout.height > GameState.screenHeight - d)
      this.layout.height = GameState.screenHeight - d; 
    if (this.layout.height % 2 != 0)
      this.layout.height--; 
    // Subtraction binds tighter than >>, so y is (screenHeight - height - gridRows) / 2.
    this.layout.y = GameState.screenHeight - this.layout.height - GameState.gridRows >> 1;
  }
  
  public void setItemRange(int entryIndex, int[] origIdx, int count) {
    updateWindow(entryIndex);
    // An invalid list index or count returns here and leaves visibleCount and the row positions
    // untouched.
    if (entryIndex < 0 || entryIndex >= this.entryCount)
      return; 
    if (count <= 0 || count > this.itemCount)
      return; 
    int a = GameState.gridRows;
    if (a % 2 != 0)
      a++; 
    int b = a >> this.slotShift;
    int blankCount = 0;
    if (origIdx != null)
      for (int i = 0; i < count; i++) {
        if (origIdx[i] == -1)
          blankCount++; 
      }  
    // Blank (-1) source entries take no row. For example, count 5 with two -1 values gives 3 rows,
    // which is then capped at slotCount.
    count -= blankCount;
    if (count > this.slotCount)
      count = this.slotCount; 
    switch (this.mode) {
      
      default:
        return;
      case 0:
        break;
    } 
    this.visibleCount = count;
    // Centres the block vertically using gridRows plus three quarters of a for each row. With
    // gridRows 8 and 3 rows, y = (H - (24 + 18)) / 2. If the block is too tall, y falls back to
    // gridRows.
    int y = GameState.screenHeight - (count * GameState.gridRows + ((a >> 1) + (a >> 2)) * count) >> 1;
    if (y <= 0)
      y = GameState.gridRows;
    int j;
    for (j = 0; j < count; j++) {
      // Every row sits at x 10. Each position is stored in both the item and the slot's point, and
      // y advances by a + a/2 + a/4, which is 14 when a is 8.
      this.items[j].flagsA = 10;
      this.items[j].flagsB = y;
      this.points[j].posX = this.items[j].flagsA;
      this.points[j].posY = this.items[j].flagsB;
      y = y + a + (a >> 1) + (a >> 2);
    } 
  }
  
  /**
   * Rebuilds the shared item pool for one list and stores that list's title, soft keys and action
   * ids. The row layout is left to setItemRange.
   */
  public void setEntry(int listIndex, int[] origIdx, int[] values, int maxCount, int title, int size, int itemZero, int back, int softLeft, int softRight) {
    if (listIndex < 0 || listIndex >= this.entryCount) {
      return;
    }
    // Clears the window and every item before refilling, so entries from the previous list cannot
    // linger.
    clearSlots();
    int k;
    for (k = 0; k < this.itemCount; k++)
      this.items[k].reset(); 
    byte[] cols = null;
    this.entries[listIndex].valueA = maxCount;
    this.entries[listIndex].valueC = title;
    this.entries[listIndex].valueF = softLeft;
    this.entries[listIndex].valueE = softRight;
    // Keeps the cursor if it still fits within size, and otherwise returns it to the first item.
    if (this.entries[listIndex].flag < 0 || this.entries[listIndex].flag >= size)
      this.entries[listIndex].flag = 0; 
    if (cols != null)
      cols = null; 
    byte[] values_temp = null;
    int blankCount = 0;
    // Blank (-1) entries are skipped and the rest are packed into items in order. values[k]
    // follows the source position: origIdx {5, -1, 7} with values {1, 2, 3} gives items 5/1 and
    // 7/3.
    if (origIdx != null) {
      int num = 0;
      for (k = 0; k < size; k++) {
        if (origIdx[k] != -1) {
          this.items[num].index = origIdx[k];
          if (values != null && k < values.length)
            this.items[num].startIndex = values[k]; 
          values_temp = null;
          num++;
          // Once the pool is full, each further entry overwrites the last item.
          if (num >= this.items.length)
            num = this.items.length - 1; 
          continue;
        } 
        blankCount++;
      } 
    } else {
      // Without source indices every item is marked -2. The paint methods treat that, with no text
      // on item 0, as an empty list.
      for (k = this.itemCount - 1; k >= 0; k--)
        this.items[k].index = -2; 
    } 
    if (origIdx != null) {
      // kind counts only the non-blank entries, cast to byte.
      this.entries[listIndex].kind = (byte)(size - blankCount);
    } else {
      this.entries[listIndex].kind = 0;
    } 
    // itemZero becomes the fallback that getActionId returns, and back becomes the value that
    // getExtraId returns.
    this.entries[listIndex].state = (byte)itemZero;
    this.entries[listIndex].id = back;
  }
  
  public void scrollDown(int listIndex) {
    switch (this.mode) {
      
      default:
        return;
      case 0:
        break;
    } 
    if (this.entries[listIndex].flag < this.entries[listIndex].kind - 1) {
      this.entries[listIndex].flag = (byte)(this.entries[listIndex].flag + 1);
      // The window slides only when the cursor passes the bottom visible slot. With visibleCount 4
      // and slots 0..3, moving from 3 to 4 makes valueG 1 and slots 1..4. Slots past kind become
      // -1.
      if (this.entries[listIndex].flag > this.slotIndex[this.visibleCount - 1]) {
        this.entries[listIndex].valueG = this.entries[listIndex].flag - (this.visibleCount - 1);
        int a;
        for (a = 0; a < this.slotCount; a++) {
          if (this.entries[listIndex].valueG + a < this.entries[listIndex].kind) {
            this.slotIndex[a] = this.entries[listIndex].valueG + a;
          } else {
            this.slotIndex[a] = -1;
          } 
        } 
        return;
      } 
    } else if (this.wrapAround) {
      this.entries[listIndex].flag = 0;
      this.entries[listIndex].valueG = 0;
      for (int k = 0; k < this.slotCount && k < this.itemCount; k++)
        this.slotIndex[k] = k; 
    } 
  }
  
  public void scrollUp(int listIndex) {
    switch (this.mode) {
      
      default:
        return;
      case 0:
        break;
    } 
    if (this.entries[listIndex].flag > 0) {
      this.entries[listIndex].flag = (byte)(this.entries[listIndex].flag - 1);
      // The window slides only when the cursor moves above slot 0, and the new top row is the
      // cursor.
      if (this.entries[listIndex].flag < this.slotIndex[0]) {
        this.entries[listIndex].valueG = this.entries[listIndex].flag;
        int a;
        for (a = 0; a < this.slotCount; a++) {
          if (this.entries[listIndex].valueG + a < this.entries[listIndex].kind) {
            this.slotIndex[a] = this.entries[listIndex].valueG + a;
          } else {
            this.slotIndex[a] = -1;
          } 
        } 
        return;
      } 
    } else if (this.entries[listIndex].kind <= 1 || !this.wrapAround) {

          } else {
      /* Saut direct à la fin de liste */
      this.entries[listIndex].flag = (byte)(this.entries[listIndex].kind - 1);
      // The cursor jumps to the last item. If that item lies past the first screen, slots are
      // filled backwards from the last slot: kind 7 with slotCount 4 gives slots 3, 4, 5, 6.
      // Otherwise the current window already shows it.
      if (this.entries[listIndex].flag > this.visibleCount - 1) {
        int k = this.entries[listIndex].flag;
        this.entries[listIndex].valueG = this.entries[listIndex].flag - (visibleRows - 1);
        if (this.entries[listIndex].valueG < 0)
          this.entries[listIndex].valueG = 0; 
        int a;
        for (a = this.slotCount - 1; a >= 0; a--)
          this.slotIndex[a] = k--; 
      } 
    } 
  }
  
  /**
   * Returns true exactly when getActionId would return something other than -1. The cursor value
   * indexes items directly.
   */
  public boolean hasAltAction(int listIndex) {
    if (this.items[this.entries[listIndex].flag].startIndex == -1 && this.entries[listIndex].state == -1)
      return false; 
    return true;
  }
  
  public boolean hasAction(int listIndex) {
    if (this.entries[listIndex].id == -1)
      return false; 
    return true;
  }
  
  /**
   * The selected item's own action wins over the list-wide fallback set in setEntry.
   */
  public int getActionId(int listIndex) {
    if (this.items[this.entries[listIndex].flag].startIndex != -1)
      return this.items[this.entries[listIndex].flag].startIndex; 
    if (this.entries[listIndex].state != -1)
      return this.entries[listIndex].state; 
    return -1;
  }
  
  public int getExtraId(int listIndex) {
    if (this.entries[listIndex].id != -1)
      return this.entries[listIndex].id; 
    return -1;
  }
  
  /**
   * Loads only the row images and small glyph tiles, and skips any that are already loaded.
   */
  public void loadImages() {
    if (this.itemImage == null)
      this.itemImage = ResourceLoader.getImage(59392); 
    if (this.selectedImage == null)
      this.selectedImage = ResourceLoader.getImage(59393); 
    if (GameScreen.smallTiles == null)
      GameScreen.smallTiles = ResourceLoader.loadFrames(2048); 
  }
  
  public void releaseImages() {
    if (this.itemImage != null)
      this.itemImage = null; 
    if (this.selectedImage != null)
      this.selectedImage = null; 
  }
  
  /**
   * panelImage and itemImage must load here, because their sizes are read at once. The touch size
   * comes from the row image, and visibleRows ends at 10, which allocate then uses as the slot
   * count.
   */
  public void initImages() {
    if (this.headerImage == null)
      this.headerImage = ResourceLoader.getImage(59394); 
    if (this.itemImage == null)
      this.itemImage = ResourceLoader.getImage(59392); 
    if (this.selectedImage == null)
      this.selectedImage = ResourceLoader.getImage(59393); 
    if (this.panelImage == null)
      this.panelImage = ResourceLoader.getImage(59395); 
    if (GameScreen.smallTiles == null)
      GameScreen.smallTiles = ResourceLoader.loadFrames(2048); 
    visibleRows = (this.panelImage.getHeight() - (GameState.spriteSheet.getFrameHeight(0) << 1)) / (this.itemImage.getHeight() + (GameScreen.textRenderer.charExtent('A') >> 1));
    visibleRows++;
    if (this.itemImage != null) {
      GameScreen.touchWidth = this.itemImage.getWidth();
      GameScreen.touchHeight = this.itemImage.getHeight();
    } 
    visibleRows = 10;
  }
  
  public void releaseHeaderImages() {
    if (this.headerImage != null)
      this.headerImage = null; 
    if (this.spareImage != null)
      this.spareImage = null; 
  }
  
  public void paint(Graphics g, int listIndex) {
    // layout.y is set even when listIndex is -1 and nothing is drawn.
    this.layout.y = GameState.gridCols << 2;
    if (listIndex == -1) {
      return;
    }
    g.setColor(3815996);
    g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
    g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    int i;
    if (listIndex == 2) {
      if (this.entries[listIndex].valueA != -1) {
        GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
        GameScreen.textRenderer.drawTextAligned(g, GameScreen.textTable.getString(this.entries[listIndex].valueA), GameState.screenWidth >> 1, GameScreen.textRenderer.getHeight() >> 1, 17);
      } 
      this.font.entryList.paint(g, this.layout.y, true);
      g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    } else if (listIndex == 3) {
      GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
      this.canvas.drawFrame(g, 0, scrollY - topPadding, GameState.screenWidth, scrollHeight, 0);
      // x is screenWidth / 16, and y is scrollY + (scrollHeight - line height * line count) / 4,
      // because the >> applies to the whole difference.
      GameScreen.menuController.draw(g, GameState.screenWidth >> 4, scrollY + (scrollHeight - GameScreen.textRenderer.stringExtent("A") * GameScreen.menuController.getLineCount() >> 2), 17);
    } else {
      int a = this.itemImage.getHeight();
      int b = this.itemImage.getWidth();
      GameScreen.textRenderer.setGlyphs(GameScreen.smallTiles);
      int d = GameScreen.textRenderer.charExtent('A');
      // Publishes the cursor index through GameState.colWidth.
      GameState.colWidth = this.entries[listIndex].flag;
      int displayedItemCount = this.visibleCount;
      g.setColor(3815996);
      g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
      if (this.items[0].index == -2 && this.items[0].text == null)
        displayedItemCount = 0; 
      int e = GameState.spriteSheet.getFrameHeight(0);
      // Rows are spaced a + d/2 apart and centred as a block, then pushed down by two arrow
      // heights.
      int y = (GameState.screenHeight >> 1) - ((a + (d >> 1)) * this.visibleCount >> 1);
      y += e << 1;
      int x = (GameState.screenWidth >> 1) - (b >> 1);
      // The backing frame starts b/8 left of the rows and is just as wide on the right.
      this.canvas.drawFrame(g, x - (b >> 3), y - (a >> 1), GameState.screenWidth - (x - (b >> 3) << 1), this.visibleCount * (a + (d >> 1)) + a - (d >> 1), 3815996);
      // Stops at the first empty slot or blank item, and records each drawn row's top in
      // touchRegions.
      for (i = 0; i < displayedItemCount && this.slotIndex[i] != -1 && this.items[this.slotIndex[i]].index != -1; i++) {
        int itemIndex = this.slotIndex[i];
        GameScreen.textRenderer.setGlyphs(GameScreen.smallTiles);
        if (this.items[itemIndex].index == -1 || this.items[itemIndex].index == -2)
          continue; 
        String text = GameScreen.textTable.getString(this.items[itemIndex].index);
        // The cursor is compared with the item index rather than the slot number, so the highlight
        // follows scrolling.
        if (this.entries[listIndex].flag == itemIndex) {
          g.drawImage(this.selectedImage, x, y + i * (a + (d >> 1)), 20);
        } else {
          g.drawImage(this.itemImage, x, y + i * (a + (d >> 1)), 20);
        } 
        GameScreen.textRenderer.drawTextAligned(g, text.toUpperCase(), x + (b >> 1), y + i * (a + (d >> 1)) + (a - d >> 1), 17);
        GameScreen.touchRegions[i] = y + i * (a + (d >> 1));
        GameScreen.touchOffsetX = x;
      } 
      if (this.showUpArrow)
        GameState.spriteSheet.drawFrame(g, 0, x + (b >> 1), y - e - (e >> 1)); 
      if (this.showDownArrow)
        GameState.spriteSheet.drawFrame(g, 1, x + (b >> 1), y + this.visibleCount * (a + (d >> 1))); 
    } 
    if (listIndex == 2) {
      this.canvas.drawSoftKeys(this.entries[listIndex].valueF, this.entries[listIndex].valueE, g, true);
    } else {
      this.canvas.drawSoftKeys(this.entries[listIndex].valueF, this.entries[listIndex].valueE, g, true);
    } 
    g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

  }

  public void paintList(Graphics g, int listIndex) {
    String dateStr = GameScreen.getBuildStamp();
    int _b = dateStr.length();
    // Keeps the first 11 and last 4 characters of the build stamp, so that string must be at least
    // 11 characters long.
    String date2 = dateStr.substring(0, 11).concat(dateStr.substring(_b - 4, _b));
    int a = this.itemImage.getHeight();
    int b = this.itemImage.getWidth();
    GameScreen.textRenderer.setGlyphs(GameScreen.smallTiles);
    int d = GameScreen.textRenderer.charExtent('A');
    int panelWidth = this.panelImage.getWidth();
    int e = GameState.spriteSheet.getFrameHeight(0);
    GameState.colWidth = this.entries[listIndex].flag;
    int displayedItemCount = this.visibleCount;
    // Example with a 20, d 8, e 6 and 4 rows: 96 + 12 + 4 = 112. If the panel image is 130 high,
    // the offset is 9 and the height becomes 130.
    int panelHeight = (a + (d >> 1)) * this.visibleCount + (e << 1) + (d >> 1);
    int panelYOffset = 0;
    if (panelHeight < this.panelImage.getHeight()) {
      panelYOffset = this.panelImage.getHeight() - panelHeight >> 1;
      panelHeight = this.panelImage.getHeight();
    }

    /* yStart : Coordonnée Y du haut du menu */
    int yStart = (GameState.screenHeight >> 1) - (panelHeight + (this.headerImage.getHeight() + (d << 1)) >> 1);

    int y = yStart + (e << 1) + this.headerImage.getHeight() + d + (d >> 1) + panelYOffset;
    // >> binds looser than -, so this is screenWidth/2 - (b - panelWidth)/2.
    int x = (GameState.screenWidth >> 1) - (b - panelWidth >> 1);
    g.setColor(16640471);
    g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);

    /* Version (Date de fabrication des données) tout en haut */
    if (GameState.screenHeight != 213) {
      GameScreen.textRenderer.drawTextAligned(g, date2, 5, yStart, 20);
    }

    /* Label de la page */
    g.drawImage(this.headerImage, GameState.screenWidth >> 1, yStart + d + (d >> 1), 17);

    /* Panneau derrière les entrées */
    g.drawImage(this.panelImage, (GameState.screenWidth >> 1) - (b + panelWidth >> 1), yStart + this.headerImage.getHeight() + d + (d >> 1), 20);

    if (this.items[0].index == -2 && this.items[0].text == null)
      displayedItemCount = 0; 
    for (int i = 0; i < displayedItemCount && this.slotIndex[i] != -1 && this.items[this.slotIndex[i]].index != -1; i++) {
      int itemIndex = this.slotIndex[i];
      GameScreen.textRenderer.setGlyphs(GameScreen.smallTiles);
      if (this.items[itemIndex].index == -1 || this.items[itemIndex].index == -2)
        continue; 
      String text = GameScreen.textTable.getString(this.items[itemIndex].index);
      if (this.entries[listIndex].flag == itemIndex) {
        g.drawImage(this.selectedImage, x, y + i * (a + (d >> 1)), 20);
      } else {
        g.drawImage(this.itemImage, x, y + i * (a + (d >> 1)), 20);
      } 
      GameScreen.textRenderer.drawTextAligned(g, text.toUpperCase(), x + (b>> 1), y + i * (a + (d >> 1)) + (a - d >> 1), 17);
      GameScreen.touchRegions[i] = y + i * (a + (d >> 1));
      GameScreen.touchOffsetX = x;
    } 
    if (this.showUpArrow) {
      GameState.spriteSheet.drawFrame(g, 0, x + (b >> 1), y - e - (e >> 1));
      // Saves the arrow positions so GameScreen can treat them as touch buttons.
      GameScreen.buttonX[GameScreen.menuUpButton] = (x + (b >> 1));
      GameScreen.buttonY[GameScreen.menuUpButton] = (y - e - (e >> 1));
    } 
    if (this.showDownArrow) {
      GameState.spriteSheet.drawFrame(g, 1, x + (b >> 1), y + this.visibleCount * (a + (d >> 1)));
      GameScreen.buttonX[GameScreen.menuDownButton] = x + (b >> 1);
      GameScreen.buttonY[GameScreen.menuDownButton] = y + this.visibleCount * (a + (d >> 1));
    } 
    // When there is margin above the header, equal bands are painted at the top and bottom.
    if (yStart - d > 0) {
      g.setColor(96420);
      g.fillRect(0, 0, GameState.screenWidth, yStart - d);
      g.fillRect(0, GameState.screenHeight - (yStart - d), GameState.screenWidth, yStart - d);
    } 
  }
  
  public void paintScreen(Graphics g, int listIndex) {
    this.layout.y = GameState.gridCols << 2;
    // Any list with a title gets it drawn before the style switch.
    if (listIndex != -1 && this.entries[listIndex].valueA != -1) {
      g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
      GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
      GameScreen.textRenderer.drawTextAligned(g, GameScreen.textTable.getString(this.entries[listIndex].valueA), GameState.screenWidth >> 1, GameState.gridCols, 17);
    } 
    if (listIndex == -1) {
      return;
    } 
    switch (listIndex) {
      
      case 2:
      case 3:
        this.font.entryList.paint(g, this.layout.y, true);
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        // The counter climbs once per paint until it reaches 20, so lowering fadeFrames elsewhere
        // shows the notice for that many frames.
        this.fadeFrames++;
        if (this.fadeFrames >= 20)
          this.fadeFrames = 20; 
        // While the notice is showing it covers the whole screen, and the soft keys are not drawn.
        if (listIndex == 2 && this.fadeFrames < 20) {
          String text;
          if (GameState.testMode) {
            text = "Cheat Activated.";
          } else {
            text = "Cheat Deactivated.";
          } 
          g.setColor(3815996);
          g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
          GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
          GameScreen.textRenderer.drawTextAligned(g, text, GameState.screenWidth >> 1, (GameState.screenHeight >> 1) - (this.font.getTextHeight() >> 1), 17);
        } else {
          this.canvas.drawSoftKeys(this.entries[listIndex].valueF, this.entries[listIndex].valueE, g, true);
        } 
        return;
      
      case 4:
      case 9:
      case 10:
        GameScreen.textRenderer.setGlyphs(GameScreen.largeTiles);
        this.canvas.drawFrame(g, 0, scrollY - topPadding, GameState.screenWidth, scrollHeight, 0);
        GameScreen.menuController.draw(g, GameState.screenWidth >> 5, scrollY + (scrollHeight - GameScreen.textRenderer.stringExtent("A") * GameScreen.menuController.getLineCount() >> 2), 17);
        this.canvas.drawSoftKeys(this.entries[listIndex].valueF, this.entries[listIndex].valueE, g, true);
        return;
    } 
    // Any other list index falls through to the panel style drawn by paintList.
    g.setColor(16640471);
    g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
    g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    paintList(g, listIndex);
    this.canvas.drawSoftKeys(this.entries[listIndex].valueF, this.entries[listIndex].valueE, g, true);
  }
  
  public void allocate(int maxItems, int maxEntries) {
    // A zero size returns before destroy, so the existing arrays stay in place.
    if (maxItems == 0 || maxEntries == 0)
      return; 
    destroy();
    this.layout = new Rect();
    // slotCount is taken from visibleRows here, which overrides any earlier setSlotCount.
    this.slotCount = visibleRows;
    this.slotIndex = new int[this.slotCount];
    this.points = new Point[this.slotCount];
    GameScreen.touchRegions = new int[this.slotCount];
    int k;
    for (k = this.slotCount - 1; k >= 0; k--)
      this.points[k] = new Point(); 
    this.itemCount = maxItems;
    this.items = new MenuState[maxItems];
    for (k = this.itemCount - 1; k >= 0; k--)
      this.items[k] = new MenuState(this); 
    this.entryCount = maxEntries;
    this.entries = new ItemInfo[this.entryCount];
    for (k = this.entryCount - 1; k >= 0; k--)
      this.entries[k] = new ItemInfo(this); 
    // Leaves every slot at -1 until setItemRange and scrolling fill it.
    reset();
  }
}
