/*
 * A Swing window that rebuilds a game's data/select.def file from the folders beside a chosen
 * executable. The browse button accepts an exe only if data/select.def already exists next to it,
 * and saves that path to path.ini; the constructor reloads it on the next start. The refresh
 * button calls exc, which clears the static result lists, sets charFolderRoot, and fills the lists
 * through readFolder and compareFile. writeSelect then writes both lists and fixed options into
 * the file. All of this shared state is static, so the lists hold only the latest run.
 */
package selectTool;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class selector extends JFrame implements ActionListener {
	private static final long serialVersionUID = 1L;
	private JLabel lblPath;
	private JTextField tfPath;
	private JButton btnOK, btnExit, btnBrowse;
	private static File selectDef;
	private static Boolean firstBrowse = true;
	private JFileChooser filechooser;
	private static String fileNameSuffix = ".def";
	/** 角色选择文件列表 */
	private static List<File> charResultList = new ArrayList<File>();
	/** 舞台选择文件列表 */
	private static List<File> stageResultList = new ArrayList<File>();
	/** 角色文件夹（chars）本身 */
	private static File charFolderRoot;

	public selector() throws Exception {
		try {
			JPanel p1 = new JPanel();
			p1.setLayout(new BorderLayout());
			this.lblPath = new JLabel("MUGEN路径:");
			this.tfPath = new JTextField(15);
			this.btnBrowse = new JButton("浏览");
			this.btnBrowse.addActionListener(this);
			this.filechooser = new JFileChooser();
			p1.add(this.lblPath, BorderLayout.WEST);
			p1.add(this.tfPath);
			p1.add(this.btnBrowse, BorderLayout.EAST);

			JPanel p3 = new JPanel();
			this.btnOK = new JButton("刷新select文件");
			this.btnOK.addActionListener(this);
			this.btnExit = new JButton("退出");
			this.btnExit.addActionListener(this);
			p3.add(this.btnOK);
			p3.add(this.btnExit);

			add(p1, BorderLayout.NORTH);
			add(p3, BorderLayout.SOUTH);

			setLocation(400, 300);
			setSize(400, 110);
			setResizable(false);
			setTitle("select文件生成工具");
			setDefaultCloseOperation(EXIT_ON_CLOSE);
			setVisible(true);
			this.filechooser.setFileFilter(new FileNameExtensionFilter("mugen.exe", "exe"));
			// The window is already visible at this point. If path.ini is missing, the exception
			// is caught and printed, and the tool still works with an empty path field.
			FileReader fr = new FileReader("./path.ini");
			BufferedReader br = new BufferedReader(fr);
			String path = br.readLine();
			if (path != null) {
				this.tfPath.setText(path);
				String[] pathArr = path.replace("\\", "/").split("/");

				// This removes the exe name to leave its folder as the chooser's start. For
				// example, "D:/game/mugen.exe" splits to a last segment of "mugen.exe", which
				// leaves "D:/game/".
				this.filechooser.setCurrentDirectory(new File(path.replace(pathArr[(pathArr.length - 1)], "")));
				firstBrowse = false;
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 执行生成select.def
	 * 
	 * @return true || false
	 */
	public static boolean exc(String tempDiskPath) {
		// New lists on every call, so repeated refreshes do not pile up entries from earlier runs.
		charResultList = new ArrayList<File>();
		stageResultList = new ArrayList<File>();
		if ((tempDiskPath == null) || (tempDiskPath.trim().length() == 0)) {
			return false;
		}
		String[] pathArr = tempDiskPath.replace("\\", "/").split("/");
		// The folder keeps its trailing separator, so appending "chars" gives a sibling folder.
		// For example, "C:\game\mugen.exe" gives "C:\game\chars".
		String path = tempDiskPath.replace(pathArr[(pathArr.length - 1)], "");
		File charFolder = new File(path + "chars");
		File stageFolder = new File(path + "stages");
		if (!charFolder.isDirectory()) {
			return false;
		}
		if (!stageFolder.isDirectory()) {
			return false;
		}
		// This must be set before readFolder runs, because readFolder compares each parent folder
		// against it to skip loose files.
		charFolderRoot = new File(charFolder.getAbsolutePath());
		readFolder(charFolderRoot, charResultList, true);
		readFolder(new File(stageFolder.getAbsolutePath()), stageResultList, false);
		if (!writeSelect(path)) {
			return false;
		}

		return true;
	}

	private static boolean writeSelect(String path) {
		try {
			// Writes data/select.def under the game folder that was scanned.
			BufferedWriter writer = new BufferedWriter(new FileWriter(path + "data/select.def"));
			writer.flush();
			writer.write("[Characters]");
			writer.newLine();
			String[] tmp = null;
			for (File f : charResultList) {
				// The entry is the name of the folder that holds the .def file. For example,
				// ".../chars/kfm/kfm.def" is written as "kfm".
				tmp = f.getAbsolutePath().replace("\\", "/").split("/");
				writer.write(tmp[(tmp.length - 2)]);
				writer.newLine();
			}
			writer.newLine();

			writer.write("[ExtraStages]");
			writer.newLine();
			for (File f : stageResultList) {
				// Strips the game folder prefix. For example, "C:\game\stages\a.def" with path
				// "C:\game\" becomes "stages\a.def".
				writer.write(f.getAbsolutePath().replace(path, ""));
				writer.newLine();
			}
			writer.newLine();

			writer.write("[Options]");
			writer.newLine();
			writer.write("arcade.maxmatches=1,1,1,1,0,0,0,0,0,0");
			writer.newLine();
			writer.write("team.maxmatches=1,1,1,1,0,0,0,0,0,0");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 递归遍历文件夹
	 */
	public static void readFolder(File file, List<File> resultList, boolean isChar) {
		if (file == null) {
			return;
		}
		File[] subFile = file.listFiles();
		// listFiles gives null when the entry is not a directory or cannot be read.
		if (subFile == null) {
			return;
		}
		for (File fileTemp : subFile) {
			// A file lying loose in the chars folder itself belongs to no character folder: it is
			// skipped and the scan goes on.
			if (isChar && fileTemp.isFile() && file.equals(charFolderRoot)) {
				continue;
			}
			// For characters, the first .def found ends the scan of that folder, so each character
			// folder adds at most one entry and its remaining entries are not visited. Which .def
			// comes first depends on listFiles order.
			if (compareFile(fileTemp, resultList, isChar)) {
				break;
			}
			// Only directories are recursed into. For stages, compareFile always returns false, so
			// every .def file at any depth is collected.
			if (!fileTemp.isFile()) {
				readFolder(fileTemp, resultList, isChar);
			}
		}
	}

	/**
	 * 输入文件与特征文件进行比较
	 * 
	 * @return true(符合特征文件) || false(不符合特征文件)
	 */
	public static boolean compareFile(File file, List<File> resultList, boolean isChar) {
		if (file == null) {
			return false;
		}
		String fileName = file.getName();
		// Only the exact endings ".def" and ".DEF" match. Mixed case such as ".Def" is ignored.
		if ((file.isFile()) && ((fileName.endsWith(fileNameSuffix)) || (fileName.endsWith(".DEF")))) {
			resultList.add(file);
			if (isChar) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Buttons are told apart by their label text, so renaming a button requires changing the
		// matching string here.
		if (e.getActionCommand().equals("刷新select文件")) {
			if (exc(this.tfPath.getText())) {
				JOptionPane.showMessageDialog(this, "刷新完毕");
			} else {
				JOptionPane.showMessageDialog(this, "刷新失败，确认MUGEN路径是否正确");
			}
		} else if (e.getActionCommand().equals("退出")) {
			System.exit(0);
		} else if (e.getActionCommand().equals("浏览")) {
			// Without a saved path, the first dialog opens in the working directory.
			if (firstBrowse) {
				this.filechooser.setCurrentDirectory(new File("."));
				firstBrowse = false;
			}
			this.filechooser.setAcceptAllFileFilterUsed(false);
			int ret = this.filechooser.showOpenDialog(this.lblPath);
			if (ret == JFileChooser.APPROVE_OPTION) {
				String[] pathArr = this.filechooser.getSelectedFile().getAbsolutePath().replace("\\", "/").split("/");
				// Swaps the exe name for "data/select.def" to check the file beside it.
				selectDef = new File(this.filechooser.getSelectedFile().getAbsolutePath()
						.replace(pathArr[(pathArr.length - 1)], "data/select.def"));
				// The exe is accepted only if data/select.def already exists beside it; only then
				// is the path saved to path.ini.
				if (selectDef.isFile()) {
					this.tfPath.setText(this.filechooser.getSelectedFile().getPath());
					try {
						BufferedWriter writer = new BufferedWriter(new FileWriter(new File("./path.ini")));
						writer.flush();
						writer.write(this.filechooser.getSelectedFile().getPath());
						writer.close();
					} catch (IOException e1) {
					}
				} else {
					selectDef = null;
					this.tfPath.setText("");
					JOptionPane.showMessageDialog(this, "无效的MUGEN目录");
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
		// The constructor builds and shows the window. After that, Swing events drive the tool.
		new selector();
	}
}
