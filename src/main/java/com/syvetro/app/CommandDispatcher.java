/*
 * Maps an activity class, a view id and an action to a command class, then builds and runs that
 * command when an event is dispatched. Contexts and senders are first registered under small
 * indexes through registerContext and registerSender. register stores the command class under a
 * packed int key, and dispatch rebuilds the same key from the live activity and view. All tables
 * are static and shared by the whole process.
 */
package com.syvetro.app;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class CommandDispatcher {
	public static final String TAG = "CommandDispatcher";
	private static HashMap<Class<? extends Activity>, Byte> contextIds = new HashMap<Class<? extends Activity>, Byte>();
	private static HashMap<Class<? extends Command>, ArrayList<Class<? extends Activity>>> commandContexts = new HashMap<Class<? extends Command>, ArrayList<Class<? extends Activity>>>();
	private static SparseIntArray senderIds = new SparseIntArray();
	private static SparseArray<Class<? extends Command>> commandClasses = new SparseArray<Class<? extends Command>>();

	// Packs the context id, the sender id and the action ordinal into one key;
	// global commands use 0 as context id.
	private static int makeKey(Class<? extends Activity> context, int senderId,
			Command$Action action, boolean global) {
		// Example: context index 2, sender index 3 and action ordinal 1 give (2<<24)+(3<<16)+1 =
		// 33751041. An unregistered sender reads as 0 from SparseIntArray. A non-global key for an
		// unregistered context fails when the null Byte is unboxed.
		return (((global) ? 0 : contextIds.get(context)) << 24)
				+ (senderIds.get(senderId) << 16) + (int) (action.ordinal() & 0xFF);
	}

	public static <Param> ArrayList<Class<? extends Activity>> getContexts(
			Class<? extends Command<Param>> commnadClass) {
		return commandContexts.get(commnadClass);
	}

	public static void registerSender(int id, short index) {
		if (senderIds.indexOfKey(id) >= 0) {
			throw new RuntimeException("sender already exists");
		}
		senderIds.put(id, index);
	}

	public static void registerContext(Class<? extends Activity> context,
			byte index) {
		if (contextIds.containsKey(context)) {
			throw new RuntimeException("context already exists");
		}
		contextIds.put(context, index);
	}

	@SuppressWarnings("unchecked")
	public static <Param> void register(Class<? extends Activity> context,
			int senderId, Command$Action action,
			Class<? extends Command<Param>> commandClass) {

		int key;
		try {
			// A command class carrying the Global annotation is keyed with context 0 and is not
			// listed in commandContexts.
			Global global = (Global) commandClass.getAnnotation(Global.class);

			key = makeKey(context, senderId, action, (global != null));
			commandClasses.put(key, commandClass);

			if (global == null) {
				ArrayList<Class<? extends Activity>> contexts = commandContexts
						.get(commandClass);
				if (contexts == null) {
					contexts = new ArrayList<Class<? extends Activity>>();
					commandContexts.put(commandClass, contexts);
				}
				contexts.add(context);
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());

			throw new RuntimeException(e);
		}

	}

	@SuppressWarnings("unchecked")
	public static <Param> boolean dispatch(Activity activity, View view,
			Command$Action action, Param... params) {
		boolean ret = false;
		int key;
		// The context-specific key is tried first, and only for a registered activity class;
		// otherwise only the global key is looked up.
		Class<? extends Command> command = contextIds.containsKey(activity.getClass())
				? commandClasses.get(makeKey(activity.getClass(), view.getId(), action, false))
				: null;
		if (command == null) {
			key = makeKey(activity.getClass(), view.getId(), action, true);

			command = commandClasses.get(key);
		}
		if (command == null) {
			return false;
		}

		try {
			// Each command class needs a public constructor taking exactly (Activity, View,
			// Command$Action). A failure here or inside execute is logged, and dispatch returns
			// false.
			Command<Param> obj = command.getConstructor(Activity.class,
					View.class, Command$Action.class).newInstance(activity, view,
					action);
			obj.execute(params);
			ret = true;
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			// ignore
			Log.e(TAG, String.format(
					"can't find command.(Activity: %s, View: %s, Action: %s)",
					activity.getClass().getName(), view.getId(), action));
		}

		return ret;

	}
}
