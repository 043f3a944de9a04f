/*
 * Row payload for the file browser list: the entry kind, its full URI and its listed name, which
 * is null for ".." and root rows.
 */
package unnamed;

class FileItem {

  final FileBrowser browser;

  // 1: parent folder, 2: directory, 3: file
  public int type;
  public String path;
  public String name;

  public FileItem(FileBrowser browser,int type,String path,String name) {
    this.browser = browser;
    this.type = type;
    this.path = path;
    this.name = name;
  }

}
