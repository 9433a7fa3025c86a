/*
 * Queues channel statistics and packs them into size-limited thrift payloads while a timed
 * reporting window is open. a(XMPushService, l) must run first, because it sets e_2 and both f()
 * and b(int) dereference e_2. a(int) opens the window by setting b_3, its length c and its start
 * time d_2. h(), called from d(), closes the window once c ms have passed. e() returns null unless
 * d() finds the window open and f_2.b() above zero; otherwise it fills a payload from the tail of
 * f_2.c().
 */
package com.xiaomi.stats;

import com.xiaomi.channel.commonutils.stats.a$a;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.af;
import com.xiaomi.smack.l;
import com.xiaomi.smack.util.h;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.thrift.protocol.l$a;

public class e {
   private String a_3;
   private d e_2;
   private boolean b_3 = false;
   private int c;
   private com.xiaomi.channel.commonutils.stats.a f_2 = com.xiaomi.channel.commonutils.stats.a.a();
   private long d_2;

   /**
    * Turns a queue entry into a stat. When entry.a == 0 it uses entry.c, but only if entry.c is
    * already a b; otherwise it returns null. Any other entry.a yields a fresh f() stat typed
    * CHANNEL_STATS_COUNTER that carries entry.a and entry.b.
    */
   private com.xiaomi.push.thrift.b a(a$a entry) {
      com.xiaomi.push.thrift.b stat = null;
      if(entry.a == 0) {
         if(entry.c instanceof com.xiaomi.push.thrift.b) {
            stat = (com.xiaomi.push.thrift.b)entry.c;
         }
      } else {
         stat = this.f();
         stat.a(com.xiaomi.push.thrift.a.CHANNEL_STATS_COUNTER.a());
         stat.c(entry.a);
         stat.c(entry.b);
      }

      return stat;
   }

   public static e a() {
      return e$a.a;
   }

   // Adds queued stats from the tail of the queue while the serialized size stays within maxSize.
   private com.xiaomi.push.thrift.c b(int maxSize) {
      List<com.xiaomi.push.thrift.b> stats = new ArrayList<>();
      com.xiaomi.push.thrift.c payload = new com.xiaomi.push.thrift.c(this.a_3, stats);
      if(!com.xiaomi.channel.commonutils.network.d.e(this.e_2.a_3)) {
         payload.a(com.xiaomi.push.service.f.d(this.e_2.a_3));
      }

      org.apache.thrift.transport.b transport = new org.apache.thrift.transport.b(maxSize);
      org.apache.thrift.protocol.f protocol = (new l$a()).a(transport);

      try {
         // The header is written first so that its bytes count against maxSize before any stat is
         // added.
         payload.b(protocol);
      } catch (org.apache.thrift.f ignored) {
      }

      LinkedList<a$a> pending = this.f_2.c();

      try {
         while(pending.size() > 0) {
            // Each stat is written to the transport before the size test, so the entry that
            // overflows stays in pending and is not added. Entries that convert to null are
            // removed without being added.
            com.xiaomi.push.thrift.b stat = this.a(pending.getLast());
            if(stat != null) {
               stat.b(protocol);
            }

            if(transport.d_() > maxSize) {
               break;
            }

            if(stat != null) {
               stats.add(stat);
            }

            pending.removeLast();
         }
      } catch (NoSuchElementException | org.apache.thrift.f ignored) {
      }

      com.xiaomi.channel.commonutils.logger.b.a("stat approximate size = " + transport.d_());
      return payload;
   }

   static d b() {
      return e$a.a.e_2;
   }

   private void g() {
      if(this.d_2 == 0L) {
         this.d_2 = System.currentTimeMillis();
      }

   }

   private void h() {
      // Closes the window once more than c ms have passed since d_2. Resetting d_2 to 0 lets g()
      // record a fresh start time next time.
      if(this.b_3 && System.currentTimeMillis() - this.d_2 > (long)this.c) {
         this.b_3 = false;
         this.d_2 = 0L;
      }

   }

   public void a(int seconds) {
      // The length is capped at 604800000 ms. For example, seconds = 60 gives 60000, while seconds
      // = 1000000 gives 1000000000, which is over the cap, so the cap is kept. Zero or negative
      // seconds change nothing.
      int millis = 604800000;
      if(seconds > 0) {
         this.b_3 = true;
         long requested = seconds * 1000L;
         if(requested <= 604800000) {
            millis = (int)requested;
         }

         // A running window keeps its start time, because g() keeps an existing one; after h()
         // closed the last window, the same length opens a new one from now.
         this.c = millis;
         this.g();
      }

   }

   public synchronized void a(XMPushService service, l connection) {
      this.e_2 = new d(service);
      this.a_3 = "";
      if(connection != null) {
         connection.a(this.e_2);
      }

      af.a().a(new f(this));
   }

   synchronized void a(com.xiaomi.push.thrift.b stat) {
      this.f_2.a(stat);
   }

   public boolean c() {
      return this.b_3;
   }

   boolean d() {
      this.h();
      boolean pending;
      if(this.b_3 && this.f_2.b() > 0) {
         pending = true;
      } else {
         pending = false;
      }

      return pending;
   }

   synchronized com.xiaomi.push.thrift.c e() {
      com.xiaomi.push.thrift.c payload;
      if(!this.d()) {
         payload = null;
      } else {
         int maxSize;
         // The byte budget passed to b(int) is 750 when d.e(h.a()) is true, and 375 otherwise.
         if(com.xiaomi.channel.commonutils.network.d.e(h.a())) {
            maxSize = 750;
         } else {
            maxSize = 375;
         }

         payload = this.b(maxSize);
      }

      return payload;
   }

   com.xiaomi.push.thrift.b f() {
      com.xiaomi.push.thrift.b stat = new com.xiaomi.push.thrift.b();
      stat.a(com.xiaomi.channel.commonutils.network.d.f(this.e_2.a_3));
      stat.a_3 = 0;
      stat.c_2 = 1;
      // The timestamp is in whole seconds since the epoch, truncated to int.
      stat.d((int)(System.currentTimeMillis() / 1000L));
      if(this.e_2.b != null) {
         stat.e(this.e_2.b.e());
      }

      return stat;
   }
}
