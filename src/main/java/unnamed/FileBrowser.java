/*
 * Browses a directory tree through FileConnection and shows it in an ItemList, with commands
 * enabled by flag bits. showMenu(true) rebuilds the list and its commands, then a
 * LoadDirectoryTask runs loadDirSync to fill the rows; reloadAsync refills them through a
 * LoadDirectoryThread instead. Selection, delete, rename, new folder, copy/cut/paste and send go
 * through commandAction, mostly into dialogs and background tasks that call showMenu(true) when
 * done. The clipboard and cutMode fields are shared with PasteFilesTask, and extra storage roots
 * persist in the "AdditionalRoots" property. Subclasses receive outcomes through onFileChosen,
 * onFinished and onActionPath.
 */
package unnamed;

import java.util.Enumeration;

/**
 * Lists one directory, or the storage roots, in an ItemList and handles file commands on the
 * selected entry.
 */
public abstract class FileBrowser implements CommandListener {
  private static final Command backCommand = App.backCommand;
  private static final Command selectCommand = new Command("Auswahl",4,2);
  private static final Command deleteCommand = new Command("Löschen",8,10);
  private static final Command newFolderCommand = new Command("Neuer Ordner",8,11);
  private static final Command renameCommand = new Command("Umbenennen",8,12);
  private static final Command copyCommand = new Command("Kopieren",8,13);
  private static final Command cutCommand = new Command("Ausschneiden",8,14);
  private static final Command pasteCommand = new Command("Einfügen",8,15);
  private static final Command addRootCommand = new Command("Root hinzufügen",1,16);
  private static final Command removeRootsCommand = new Command("Alle Roots entfernen",1,17);
  private static final Command sendCommand = new Command("Versenden",8,18);
  private String title=null;
  ItemList menu=null;
  /**
   * Given a trailing slash by the constructor and the parent step; loadDirSync and paste append
   * names straight onto it.
   */
  String currentPath=null;
  private String extraRoots[];
  /**
   * Starting directory, compared against currentPath so that extra roots are listed only there.
   */
  private String initialPath=null;
  private boolean showHidden=true;
  /**
   * Last LoadDirectoryThread started by reloadAsync, kept so that a later reload can stop it.
   */
  private AsyncTask loader=null;
  /**
   * Set while reloadAsync stops the previous loader; loadDirSync checks it after each entry and
   * stops listing.
   */
  private boolean cancelling=false;
  private Command[] commands;
  /**
   * Bit mask: besides the bits named in showMenu, bit 1 lists directories and the ".." row and
   * lets them open, and 0x20 switches to choosing a directory.
   */
  private int flags=0;
  private String[] extensions=null;
  private String selectedDir=null;
  /**
   * Always this same object; the dialogs, listeners and tasks reach showMenu through it.
   */
  FileBrowser self=this;
  /**
   * Optional; when null, raw file names are shown and used.
   */
  PathResolver nameFormatter;

  public abstract void onFileChosen(String filename);
  public abstract void onFinished();
  public abstract void onActionPath(Command cmd,String path);

  public void setExtraRoots(String[] extraRoots) {
    this.extraRoots=extraRoots;
  }

  public FileBrowser(String title,String startPath,int flags,String[] extensions) {
    this(title,startPath,flags,extensions,null,null);
  }

  public FileBrowser(String title,String startPath,int flags,String[] extensions,PathResolver type,Command[] commands) {
    this.title=title;
    if(!startPath.endsWith("/")) startPath=startPath+"/";
    currentPath=startPath;
    initialPath=currentPath;
    this.flags=flags;
    this.extensions=extensions;
    this.nameFormatter=type;
    this.commands=commands;

  }

  /**
   * Compares the lowercased name against each extension, so "Tour.GPX" matches ".gpx" but an
   * uppercase extension never matches. Null accepts every name, and an empty array accepts none.
   */
  private boolean acceptsFile(String name) {
    if(extensions==null) return true;
    boolean found=false;
    for(int f=0;f<extensions.length;f++) {
      if(name.toLowerCase().endsWith(extensions[f])) {
        found=true;
        break;
      }
    }
    return found;
  }

  /**
   * Needs menu to exist already. It replaces all rows with one hourglass row and shows the list
   * without reloading.
   */
  public void showLoading(String title) {
    menu.clear();
    menu.append(title, ImageLoader.load("hourglass.png"));
    showMenu(false);
  }

  public void open() {
    showMenu(true);
  }

  /**
   * With reload, this builds a fresh ItemList so that the command set follows the current flags
   * and clipboard, then loads rows in the background; LoadDirectoryTask shows the list once
   * loading succeeds. Without reload, it just re-shows the existing list.
   */
  void showMenu(boolean reload) {
    if(reload) {
      if(title==null) title="Explorer";
      menu=new ItemList(title,3);
      menu.addCommand(backCommand);
      // flag bits: 2 delete, 0x10 rename, 8 new folder, 4 copy/cut/paste
      if((flags&2)!=0) {
        menu.addCommand(deleteCommand);
      }
      if((flags&0x10)!=0) {
        menu.addCommand(renameCommand);
      }

      if((flags&8)!=0) {
        menu.addCommand(newFolderCommand);
      }
      if((flags&4)!=0) {
        menu.addCommand(copyCommand);
        menu.addCommand(cutCommand);
        // Paste is offered only after a copy or cut has filled the clipboard.
        if(clipboard!=null)
          menu.addCommand(pasteCommand);
      }
      // The send command appears only when the platform supplies a share handler.
      if(AppServices.getInstance().createShareHandler()!=null) {
        menu.addCommand(sendCommand);
      }
      if(commands!=null) {
        for(int f=0;f<commands.length;f++) {
          menu.addCommand(commands[f]);
        }
      }
      menu.setSelectCommand(selectCommand);
      menu.setCommandListener(this);

      TaskExecutor.execute(new LoadDirectoryTask(this));

    } else {
      if(menu!=null) App.getDisplay().setCurrent(menu);
    }
  }

  @Override
  public void commandAction(Command cmd,Screen sn) {
    // Read first: the back and root commands ignore it, and everything else acts on that row.
    int index=menu.getSelectedIndex();
    if(cmd==backCommand) {
      onFinished();
    } else if(cmd==removeRootsCommand) {
      // Clears the persisted extra roots, then relists asynchronously.
      clearAdditionalRoots();
      menu.clear();
      reloadAsync();
    } else if(cmd==addRootCommand) {
      new RootAddDialog(this,"Root hinzufügen","Pfad","",255,0).showDialog();
    } else {
      // Rows without a FileItem ignore every remaining command.
      Object next=menu.getItem(index);
      if(next instanceof FileItem) {
        final FileItem item=(FileItem)next;
        if(cmd==selectCommand) {
          onItemSelected(item);
        } else if(cmd==deleteCommand) {
          final String nice=nameFormatter!=null?nameFormatter.resolveTitle(item.name):item.name;
          // Only directories and files can be deleted, not the ".." row.
          if(item.type==2 || item.type==3)
            Dialogs.showConfirm("Frage",Messages.format("Willst du \"@\" wirklich löschen?",new String[]{nice}),new DeleteConfirmListener(this,item));
        } else if(cmd==newFolderCommand) {
          new NewFolderDialog(this,"Erzuge Directory","Name","").showDialog();
        } else if(cmd==copyCommand || cmd==cutCommand) {
          boolean cut=cmd==cutCommand;
          // Directories are refused. A file goes into the clipboard, and the list is rebuilt so
          // that Paste appears.
          if(item.type==2) {
            Logger.hint("0037 This operation is currently not supported for directories!");
          } else if(item.type==3) {
            clipboard=item;
            cutMode=cut;
            showMenu(true);
          }
        } else if(cmd==pasteCommand) {
          // The target keeps the clipboard item's listed name, inside the directory now shown.
          String targetFile=currentPath+clipboard.name;
          CommandListener confirm=new PasteConfirmListener(this,targetFile);
          // An existing target asks before overwriting. Otherwise the listener is called directly
          // as if Yes was chosen, with a null screen.
          if(ExportTask.exists(targetFile)) {
            Dialogs.showConfirm("Frage",Messages.format("Datei \"@\" existiert bereits!\n\nÜberschreiben?",new String[]{FileConnection.normalizeUri(targetFile)}),confirm);
          } else {
            confirm.commandAction(Dialogs.yesCommand,null);
          }
        } else if(cmd==renameCommand) {
          String name=nameFormatter!=null?nameFormatter.resolveTitle(item.name):item.name;
          // The ExportTask.baseName value becomes the suffix that RenameFileTask re-appends, while
          // the dialog starts with the name from stripExtension.
          String suffix=ExportTask.baseName(name);
          String nameOnly=ExportTask.stripExtension(name);
          new RenameDialog(this,"Umbenennen","Neuer Name",nameOnly,item,suffix).showDialog();
        } else if(cmd==sendCommand) {
          String title=nameFormatter!=null?nameFormatter.resolveTitle(item.name):item.name;
          String path=item.path;
          // The handler is fetched again here, because showMenu's check happened when the list was
          // built.
          ShareHandler handler = AppServices.getInstance().createShareHandler();
          if(handler!=null) {
            String[] files=new String[]{""};
            handler.share(null, null, files, "ape@map Track", "Track: "+title, new String[]{path});
          }
        } else if(commands!=null) {
          // Custom commands act only on files, passing the item's path to onActionPath.
          for(int f=0;f<commands.length;f++) {
            if(cmd==commands[f] && item.type==3) {
              onActionPath(cmd,item.path);
            }
          }
        }
      }
    }
  }

  /**
   * Directory rows open only when flag 1 is set, file rows go to onFileChosen, and the ".." row
   * moves to the parent. Exceptions are logged, not thrown.
   */
  private void onItemSelected(FileItem item) {
    try {
      switch(item.type) {
        case 2:
          if((flags&1)!=0) {
            currentPath=item.path;
            showMenu(true);
          }
          break;
        case 3:
          selectedDir=item.path;
          onFileChosen(selectedDir);
          break;
        case 1:
          if((flags&1)!=0) {
            String path=item.path;
            int slash=path.lastIndexOf('/',path.length()-2);
            if(slash!=-1) {
              path=path.substring(0,slash+1);
              currentPath=path;
              showMenu(true);
            } else {
              Logger.error("Parent: load null!");
            }
          }
          break;
      }

    } catch(Exception e) {
      Logger.error("onItemSelected",e);
    }
  }

  /**
   * Stops any previous loader first, raising cancelling so that its listing loop exits; errors
   * from stop are ignored. Both callers here clear the menu beforehand, since loadDirSync only
   * appends rows.
   */
  final void reloadAsync() {
    if(loader!=null) {
      cancelling=true;
      if(loader.isRunning()) {
        try {
          loader.stop();
        } catch (Exception e) { }
      }
      cancelling=false;
    }
    loader=new LoadDirectoryThread(this,"loadDirAsync: "+currentPath,true);
    loader.start();
  }

  final void loadDirSync() throws TrackException {
    FileConnection fc=null;
    String path=currentPath;
    boolean chooseDirectory=false;
    try {
      // Root commands are removed on every load and re-added only at root level, so they neither
      // pile up nor linger in subdirectories.
      menu.removeCommand(addRootCommand);
      menu.removeCommand(removeRootsCommand);
      if(path==null || path.equals("file:///") || path.equals("file://") || path.length()==0) {
        menu.addCommand(addRootCommand);
        menu.addCommand(removeRootsCommand);
        listRoots();
      } else {
        fc=(FileConnection)FileManager.open(path,1);
        if(!fc.exists()) throw new TrackException("0041 \"@\" does not exist!", path);
        if(!fc.isDirectory()) throw new TrackException("0040 \"@\" is not a directory!", path);

        if((flags&1)!=0) {
          // The ".." row carries the current path; onItemSelected derives the parent from it.
          menu.append(".." , ImageLoader.load("up.png"),new FileItem(this,1, path,null),false,null);
        }
        // when choosing a directory, the directory itself is offered and files are hidden
        if((flags&0x20)!=0) {
          chooseDirectory=true;
          menu.append("Verzeichnis wählen \""+path+"\"" , ImageLoader.load("dot.png"),new FileItem(this,3, path,path),true,nameFormatter);
        }
        // Extra roots appear as selectable file rows, and only in the starting directory.
        if(extraRoots!=null && initialPath.equals(currentPath)) {
          for(int f=0;f<extraRoots.length;f++) {
            String item=extraRoots[f];
            menu.append(item , iconFor(item),new FileItem(this,3, item,item),true,nameFormatter);
          }
        }

        Object[] items = ExportTask.list(fc,"*",true,ExportTask.filter);
        for(int f=0;f<items.length;f++) {
          String item = items[f].toString();
          // Each entry is opened separately to tell directories from files, and is closed once
          // handled.
          FileConnection u = (FileConnection)FileManager.open(path+item,1);
          if(u.isDirectory()) {
            if((flags&1)!=0) {
              menu.append(u.getName(), ImageLoader.load("directory.png"), new FileItem(this,2, u.getUriString(),item), true, null);
            }
          } else {
            // In directory-choosing mode files are hidden; otherwise only accepted extensions are
            // listed.
            if(!chooseDirectory && acceptsFile(item)) {
              menu.append(u.getName(),iconFor(u.getName()),new FileItem(this,3, u.getUriString(),item),true,nameFormatter);
            }
          }
          u.close();
          // Checked after each entry, so reloadAsync can cut a long listing short.
          if(cancelling) break;
        }
      }
    } catch (Exception e) {
      Logger.error("loadDirSync() ",e);
      e.printStackTrace();
      throw new TrackException("0042 Opening directory \"@\" failed!"+e.toString(), path);
    } finally {
      // With more than one row, the first is selected; fc is closed even when listing failed.
      if(menu.size()>1) {
        menu.setSelectedIndex(0, true);
      }
      if(fc!=null) fc.close();
    }
  }


  private BitmapImage iconFor(String item) {
    // Case-sensitive: only names ending in lowercase ".trk" get the track icon.
    return item.endsWith(".trk")?ImageLoader.load("track.png"):ImageLoader.load("file.png");

  }

  private void listRoots() {
    Enumeration roots=RootLister.getRoots();
    while(roots.hasMoreElements()) {
      String item=roots.nextElement().toString();
      menu.append(item , ImageLoader.load("drive.png"),new FileItem(this,2, "file:///"+item,null),false,null);
    }

    String[] additionals=getAdditionalRoots();
    for(int f=0;f<additionals.length;f++) {
      String item=additionals[f];
      if(item.trim().length() > 8) {
        if(!item.endsWith("/")) item=item+"/";
        menu.append(item.substring(8) , ImageLoader.load("drive.png"),new FileItem(this,2, item,null),false,null);
      }
    }
  }

  private static void clearAdditionalRoots() {
    try {
      Properties.getInstance().set("AdditionalRoots","");
    } catch (Exception ex) {
      Logger.error("cleanAdditionalRoots",ex);
    }
  }

  static void addAdditionalRoot(String url) {
    try {
      String tst=Messages.joinPath(url,"testdir");
      ExportTask.mkdirs(tst);
      ExportTask.deleteFile(tst);
    } catch(Exception ex) {
      try {
        Logger.errorDialog("Auf \""+url+"\" kann nicht geschrieben werden!",ex);
      } catch (Exception ex1) {
        Logger.error("cleanAdditionalRoots",ex1);
      }
      return;
    }
    try {
      String roots=Properties.getInstance().get("AdditionalRoots");
        if(roots==null || roots.indexOf(url)<0) {
          roots=(roots==null?"":roots)+url+"@";
          Properties.getInstance().set("AdditionalRoots",roots);
        }
    } catch (Exception ex) {
      Logger.error("cleanAdditionalRoots",ex);
    }
  }


  private static String[] getAdditionalRoots() {
    try {
      String roots=Properties.getInstance().get("AdditionalRoots");
      System.out.println("rootsStr: "+roots);
      if(roots!=null) {
        // An unset or unreadable property yields an empty array, so listRoots then adds nothing.
        return Messages.split(roots,'@','c');
      }
    } catch (Exception ex) {
      Logger.error("getAdditionalRoots",ex);
    }
    return new String[0];
  }

  /**
   * Shared with PasteFilesTask: set by copy or cut, and cleared together with cutMode once a cut
   * file has been pasted.
   */
  FileItem clipboard = null;
  boolean cutMode=false;
}
